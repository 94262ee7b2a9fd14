package com.elvalio.itelmobiledialer.imbackend.database.repo;

import com.elvalio.itelmobiledialer.imbackend.database.WSSDatabase;
import com.elvalio.itelmobiledialer.imbackend.database.entities.GroupDistribution;

import java.util.UUID;

public class E2EGroupRepo {
    private static final E2EGroupRepo instance = new E2EGroupRepo();

    private E2EGroupRepo() {
    }

    public static E2EGroupRepo get() {
        return instance;
    }

    /**
     * Method to get distribution id for a particular groupId. If none is stored yet, a new
     * distribution id is generated and saved.
     *
     * @param groupId Group Id
     * @return Distribution Id, or null if the lookup fails
     */
    public String getDistributionId(String groupId) {
        String distribution_id = null;
        try {
            distribution_id = WSSDatabase.get().e2EGroupDao().getDistributionId(groupId);
        } catch (Exception e) {
            // On a lookup error, nothing is generated or stored and the caller gets null.
            return null;
        }

        if (distribution_id == null) {
            // A random UUID string of 36 characters with hyphens. It is stored so that later calls
            // for this group return the same id.
            UUID newDistribution = UUID.randomUUID();
            distribution_id = newDistribution.toString();

            GroupDistribution data = new GroupDistribution();

            data.groupId = groupId;
            data.distributionId = distribution_id;

            // Unlike the lookup, an exception thrown by this insert reaches the caller.
            WSSDatabase.get().e2EGroupDao().insert(data);
        }

        return distribution_id;
    }
}
