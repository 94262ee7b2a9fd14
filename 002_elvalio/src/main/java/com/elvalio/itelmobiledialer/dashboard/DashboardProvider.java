/*
 * Translates the configured DashboardType into the activity class to launch, and converts between
 * each DashboardType and a fixed string key. getDashboardName and getDashboardTypeByName are
 * inverses for all ten types. Any unknown type or string falls back to ANT.
 */
package com.elvalio.itelmobiledialer.dashboard;

import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;

public class DashboardProvider {

    /**
     * Each constant is the key for exactly one type. Changing a value changes which string
     * getDashboardTypeByName accepts for that type.
     */
    private static final String ANT_STR = "com.reve.base.dashboard.type.ANT";
    private static final String CAT_STR = "com.reve.base.dashboard.type.CAT";
    private static final String DOG_STR = "com.reve.base.dashboard.type.DOG";
    private static final String BEE_STR = "com.reve.base.dashboard.type.BEE";
    private static final String ELEPHANT_STR = "com.reve.base.dashboard.type.ELEPHANT";
    private static final String FOX_STR = "com.reve.base.dashboard.type.FOX";
    private static final String GIRAFFE_STR = "com.reve.base.dashboard.type.GIRAFFE";
    private static final String HORSE_STR = "com.reve.base.dashboard.type.HORSE";
    private static final String TELEPORT_STR = "com.reve.base.dashboard.type.TELEPORT";
    private static final String EXPRESSCLOUDTALK_STR = "com.reve.base.dashboard.type.EXPRESSCLOUDTALK_STR";

    /**
     * Reads the type from ViewConfig on each call, so the result follows any change made there
     * before the call.
     */
    public static Class<?> getDashboardClass() {
        switch (ViewConfig.getDashboardType()) {
            case ANT:
                return AntDashboardActivity.class;
            case BEE:
                return BeeDashboardActivity.class;
            case CAT:
                return CatDashboardActivity.class;
            case DOG:
                return DogDashboardActivity.class;
            case ELEPHANT:
                return ElephantDashboardActivity.class;
            case FOX://do not break statement intentionally
            // FOX and EXPRESSCLOUDTALK open the same activity, though they keep separate string
            // names.
            case EXPRESSCLOUDTALK:
                return FoxDashboardActivity.class;
            case GIRAFFE:
                return GiraffeDashboardActivity.class;
            case HORSE:
                return HorseDashboardActivity.class;
            case TELEPORT:
                return TelePortDashboardActivity.class;
            default:
                return AntDashboardActivity.class;
        }
    }

    /**
     * Any type not listed falls back to ANT_STR. Passing EXPRESSCLOUDTALK gives
     * EXPRESSCLOUDTALK_STR, which getDashboardTypeByName turns back into EXPRESSCLOUDTALK.
     */
    public static String getDashboardName(DashboardType dashboardType) {
        switch (dashboardType) {
            case ANT:
                return ANT_STR;
            case BEE:
                return BEE_STR;
            case CAT:
                return CAT_STR;
            case DOG:
                return DOG_STR;
            case ELEPHANT:
                return ELEPHANT_STR;
            case FOX:
                return FOX_STR;
            case EXPRESSCLOUDTALK:
                return EXPRESSCLOUDTALK_STR;
            case GIRAFFE:
                return GIRAFFE_STR;
            case HORSE:
                return HORSE_STR;
            case TELEPORT:
                return TELEPORT_STR;
            default:
                return ANT_STR;
        }
    }

    /**
     * Matches the exact string, so a value with different case or extra spaces falls to ANT. A
     * null name throws NullPointerException, because a switch on a null String does.
     */
    public static DashboardType getDashboardTypeByName(String name) {
        switch (name) {
            case ANT_STR:
                return DashboardType.ANT;
            case BEE_STR:
                return DashboardType.BEE;
            case CAT_STR:
                return DashboardType.CAT;
            case DOG_STR:
                return DashboardType.DOG;
            case ELEPHANT_STR:
                return DashboardType.ELEPHANT;
            case FOX_STR:
                return DashboardType.FOX;
            case GIRAFFE_STR:
                return DashboardType.GIRAFFE;
            case HORSE_STR:
                return DashboardType.HORSE;
            case TELEPORT_STR:
                return DashboardType.TELEPORT;
            case EXPRESSCLOUDTALK_STR:
                return DashboardType.EXPRESSCLOUDTALK;
            default:
                return DashboardType.ANT;
        }
    }
}
