package com.elvalio.itelmobiledialer.contact.list.adapter;

import android.view.View;

import com.elvalio.itelmobiledialer.contact.list.ContactType;

/**
 * The Army style's contact row: the same views and taps as the default row, on the Army row layout.
 */
class ArmyViewHolder extends BaseViewHolder {
    ArmyViewHolder(View itemView, ContactType clickType) {
        super(itemView, clickType);
    }
}
