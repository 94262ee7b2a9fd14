/*
 * Singleton that returns a group's distribution id. The first time a group is seen, it creates a
 * random UUID, stores it in the group_distribution table and returns it, so later calls for that
 * group find and return the same stored value.
 */
package com.elvalio.itelmobiledialer.websocket.database.repo;

import com.elvalio.itelmobiledialer.websocket.database.WSSDatabase;
import com.elvalio.itelmobiledialer.websocket.database.entities.GroupDistribution;

import java.util.UUID;

public class E2EGroupRepo {

    private E2EGroupRepo() {

    }

    private static final E2EGroupRepo instance = new E2EGroupRepo();

    public static E2EGroupRepo get() {
        return instance;
    }

    public String getDistributionId(String groupId) {
        String distributionId = WSSDatabase.get().e2EGroupDao().getDistributionId(groupId);
        // A null result means no row exists for this group yet, so a new id is generated and saved
        // before returning.
        if (distributionId == null) {

            UUID newUuid = UUID.randomUUID();
            distributionId = newUuid.toString();

            // Only groupId and distributionId are set, so the new row's version and ready columns
            // are stored as null.
            GroupDistribution group = new GroupDistribution();
            group.groupId = groupId;
            group.distributionId = distributionId;

            WSSDatabase.get().e2EGroupDao().insert(group);

            return distributionId;
        } else {
            return distributionId;
        }
    }
}
