package com.elvalio.itelmobiledialer.dashboard;

/**
 * The CAT dashboard type: the drawer dashboard with the chats, calls and contacts tabs, as Ant lays it out.
 */
public class CatDashboardActivity extends AntDashboardActivity {
}
