package com.elvalio.itelmobiledialer.dashboard;

/**
 * The FOX dashboard type (also used for EXPRESSCLOUDTALK): the drawer dashboard with the chats, calls and contacts tabs, as Ant lays it out.
 */
public class FoxDashboardActivity extends AntDashboardActivity {
}
