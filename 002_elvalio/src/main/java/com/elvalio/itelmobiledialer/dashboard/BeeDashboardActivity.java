package com.elvalio.itelmobiledialer.dashboard;

/**
 * The BEE dashboard type: the drawer dashboard with the chats, calls and contacts tabs, as Ant lays it out.
 */
public class BeeDashboardActivity extends AntDashboardActivity {
}
