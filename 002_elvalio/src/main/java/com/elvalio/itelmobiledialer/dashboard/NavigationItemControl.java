/*
 * Provides stateless static helpers for the dashboard's navigation drawer.
 * setNavigationItemVisibility shows or hides each menu item from NavigatorConfigurator flags, and
 * for many items also from Features flags. onNavigationClick maps a clicked item id to the screen
 * it opens. HorseDashboardActivity calls the first once while binding the drawer, and calls the
 * second on every item selection after its own setup.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.IdRes;

import com.elvalio.itelmobiledialer.config.Features;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.config.NavigatorConfigurator;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberSettings;
import com.elvalio.itelmobiledialer.account.AboutActivity;
import com.elvalio.itelmobiledialer.account.AccountActivity;
import com.elvalio.itelmobiledialer.account.HelpAndSupportActivity;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.account.editProfile.EditProfileActivity;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.callog.callLogList.CallLogListActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.did.CallerIDSelectionActivity;
import com.elvalio.itelmobiledialer.did.DIDNumbersActivity;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
import com.elvalio.itelmobiledialer.rates.RateShowActivity;
import com.elvalio.itelmobiledialer.recharge.RechargeOptionsActivity;
import com.elvalio.itelmobiledialer.referral.InviteFriendActivity;
import com.elvalio.itelmobiledialer.referral.ReferralActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.topup.TopUpLogReportActivity;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.material.R;
import com.elvalio.revechatsdk.ui.ReveChatActivity;

public class NavigationItemControl {
    public static void setNavigationItemVisibility(Menu menu) {
        // hide items if required by configuration file
        menu.findItem(R.id.nav_account).setVisible(NavigatorConfigurator.hasAccount());
        // These findItem calls use the result directly, so each of these ids must exist in the
        // menu. The four items at the end go through setMenuItemVisibility instead, which
        // tolerates missing ids.
        menu.findItem(R.id.nav_contacts).setVisible(NavigatorConfigurator.hasContacts());
        menu.findItem(R.id.nav_calls).setVisible(NavigatorConfigurator.hasCalls());
        menu.findItem(R.id.nav_chats).setVisible(NavigatorConfigurator.hasChats());
        menu.findItem(R.id.nav_settings).setVisible(NavigatorConfigurator.hasSettings());
        // Items gated twice are visible only when the navigator configuration and the feature flag
        // are both true. For example, if hasDid is true but Features.hasDid is false, the DID item
        // is hidden.
        menu.findItem(R.id.nav_caller_id).setVisible(NavigatorConfigurator.hasCallerId() && Features.hasCallerId());
        menu.findItem(R.id.nav_did).setVisible(NavigatorConfigurator.hasDid() && Features.hasDid());
        menu.findItem(R.id.nav_access_number).setVisible(NavigatorConfigurator.hasAccessNumber() && Features.hasAccessNumber());
        menu.findItem(R.id.nav_recharge).setVisible(NavigatorConfigurator.hasRecharge() && Features.hasRecharge());
        menu.findItem(R.id.nav_topup).setVisible(NavigatorConfigurator.hasTopup() && Features.hasTopUp());
        menu.findItem(R.id.nav_packages).setVisible(NavigatorConfigurator.hasPackages() && Features.hasPackages());
        menu.findItem(R.id.nav_rates).setVisible(NavigatorConfigurator.hasRates() && Features.hasRates());
        menu.findItem(R.id.nav_support).setVisible(NavigatorConfigurator.hasSupport() && Features.hasSupport());
        menu.findItem(R.id.nav_about).setVisible(NavigatorConfigurator.hasAccount());
        menu.findItem(R.id.nav_refer).setVisible(Features.hasReferral() && NavigatorConfigurator.hasReferral());
        menu.findItem(R.id.nav_about).setVisible(NavigatorConfigurator.hasAbout());
        menu.findItem(R.id.nav_balance_transfer).setVisible(Features.hasBalanceTransfer() && NavigatorConfigurator.hasBalanceTransfer());

        // Invite, profile and the two booking items may be missing from the menu, so they go
        // through the null-checking helper.
        setMenuItemVisibility(menu, R.id.nav_invite, NavigatorConfigurator.hasInvite());
        setMenuItemVisibility(menu, R.id.nav_profile, NavigatorConfigurator.hasProfile());
        setMenuItemVisibility(menu, R.id.nav_cab_booking, NavigatorConfigurator.hasCabBooking());
        setMenuItemVisibility(menu, R.id.nav_flight_hotel_booking, NavigatorConfigurator.hasFlightHotelBooking());


    }

    /**
     * Sets visibility only when the menu has an item with this id. An absent id is skipped
     * silently.
     */
    private static void setMenuItemVisibility(Menu menu, @IdRes int menuItemId, boolean visibility) {
        MenuItem item = menu.findItem(menuItemId);
        if (item != null) item.setVisible(visibility);
    }

    /**
     * Compares the id against each known item in turn. An id that matches none of them does
     * nothing.
     */
    public static void onNavigationClick(int id, Context context) {
        if (id == R.id.nav_caller_id) {
            context.startActivity(new Intent(context, CallerIDSelectionActivity.class));
        } else if (id == R.id.nav_did) {
            context.startActivity(new Intent(context, DIDNumbersActivity.class));
        } else if (id == R.id.nav_recharge) {
            context.startActivity(new Intent(context, RechargeOptionsActivity.class));
        } else if (id == R.id.nav_topup) {
            context.startActivity(new Intent(context, TopUpLogReportActivity.class));
        } else if (id == R.id.nav_packages) {
            context.startActivity(new Intent(context, PackageHomeActivity.class));
        } else if (id == R.id.nav_rates) {
            RateShowActivity.start(context);
        } else if (id == R.id.nav_account) {
            context.startActivity(new Intent(context, AccountActivity.class));
        } else if (id == R.id.nav_support) {
            // For support, the ExpressCloudTalk GUI type opens the help screen. Otherwise, if the
            // STUN info has a support extension, a chat opens with that number and the
            // mandatory-E2E setting. If it has none, the ReveChat screen opens.
            if (ViewConfig.getHelpAndSupport() == GuiType.ExpressCloudTalk) {
                context.startActivity(new Intent(context, HelpAndSupportActivity.class));
            } else {
                if (SIPProvider.getStunInfo().SUPPORT_EXTENSION != null) {
                    // The extension is turned into a string and used as the chat peer's number.
                    String supportNumber = SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString();
                    ChatWindowActivity.start(
                            context,
                            supportNumber,
                            null,
                            false,
                            false,
                            NatureTypeConfig.isMandatoryE2E(),
                            null
                    );
                } else {
                    context.startActivity(new Intent(context, ReveChatActivity.class));
                }
            }
        } else if (id == R.id.nav_about) {
            context.startActivity(new Intent(context, AboutActivity.class));
        } else if (id == R.id.nav_contacts) {
            context.startActivity(new Intent(context, ContactListActivity.class));
        } else if (id == R.id.nav_calls) {
            CallLogListActivity.start(context);
        } else if (id == R.id.nav_chats) {
            Toast.makeText(context, "Not Implemented yet", Toast.LENGTH_LONG).show();
        } else if (id == R.id.nav_settings) {
            context.startActivity(new Intent(context, SettingsActivity.class));
        } else if (id == R.id.nav_access_number) {
            AccessNumberSettings.start(context);
        } else if (id == R.id.nav_balance_transfer) {
            BalanceTransferActivity.start(context);
        } else if (id == R.id.nav_refer) {
            context.startActivity(new Intent(context, ReferralActivity.class));
        } else if (id == R.id.nav_invite) {
            InviteFriendActivity.startActivity(context);
        } else if (id == R.id.nav_profile) {
            EditProfileActivity.startActivity(context);
        } else if (id == R.id.nav_cab_booking) {
            // The cab and flight/hotel items open the same page in WebViewActivity. They differ
            // only in the title string taken from resources.
            WebViewActivity.start(context, "https://www.travel-booking.example", null, context.getResources().getString(R.string.cab_booking), true);
        } else if (id == R.id.nav_flight_hotel_booking) {
            WebViewActivity.start(context, "https://www.travel-booking.example", null, context.getResources().getString(R.string.flight_hotel_booking), true);
        }
    }
}
