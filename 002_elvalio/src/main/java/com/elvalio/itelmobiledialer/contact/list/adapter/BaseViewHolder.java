/*
 * Binds one ContactListItem into a contact row and decides what tapping it does. bindView fills
 * the header letter, avatar, name, number, unblock button and subscriber dot, then stores the item
 * as the row's tag. The click listeners read that tag back, so the tag is the state shared between
 * binding and clicking. The ContactType fixed at construction picks the tap action, and only
 * BLOCKED rows show an unblock button.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.block.BlockedContactActivity;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.contact.details.PbxContactDetailsActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.material.R;

import org.apache.commons.lang3.NotImplementedException;

class BaseViewHolder extends RecyclerView.ViewHolder {
    private TextView tvHeaderCharacter, tvName, tvPhoneNo, tvUnblock;
    private ImageView ivProfileImage;
    private ContactType contactType;
    private View vSubscriberIndicator;

    /**
     * clickType becomes the fixed mode for every later bind and click of this holder.
     */
    BaseViewHolder(View itemView, ContactType clickType) {
        super(itemView);
        this.contactType = clickType;
        tvHeaderCharacter = itemView.findViewById(R.id.tvHeaderCharacter);
        ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
        tvName = itemView.findViewById(R.id.tvName);
        tvPhoneNo = itemView.findViewById(R.id.tvPhoneNo);
        tvUnblock = itemView.findViewById(R.id.tvUnblock);
        vSubscriberIndicator = itemView.findViewById(R.id.vSubscriberIndicator);
    }


    /**
     * Holders are recycled, so each step overwrites what a previous binding left. The tag set in
     * click is what makes later taps act on this item.
     */
    public void bindView(ContactListItem contactListItem) {
        header(contactListItem);
        userImage(contactListItem);
        name(contactListItem);
        phone(contactListItem);
        block(contactListItem);
        subscribe(contactListItem);
        click(contactListItem);
    }

    private void click(ContactListItem contactListItem) {
        itemView.setTag(contactListItem);
        itemView.setOnClickListener(itemClickListener);
    }

    private void subscribe(ContactListItem contactListItem) {
        // Toggled both ways so a recycled row never keeps a dot from another contact.
        if (contactListItem.isSubscribedNumber) {
            vSubscriberIndicator.setVisibility(View.VISIBLE);
        } else {
            vSubscriberIndicator.setVisibility(View.GONE);
        }
    }

    private void block(ContactListItem contactListItem) {
        if (contactType == ContactType.BLOCKED) {
            tvUnblock.setVisibility(View.VISIBLE);
            // The processed number travels on the button's tag to blockRequestListener.
            tvUnblock.setTag(contactListItem.getProcessedNumber());
            tvUnblock.setOnClickListener(blockRequestListener);
        } else {
            tvUnblock.setVisibility(View.GONE);
        }
    }

    private void phone(ContactListItem contactListItem) {
        tvPhoneNo.setText(contactListItem.getNumber());
    }

    private void name(ContactListItem contactListItem) {
        tvName.setText(contactListItem.getName());
    }

    private void userImage(ContactListItem contactListItem) {
        // The view's context is cast to Activity, so this holder must be inflated under an
        // Activity context.
        ImageUtil.setImageButTextImageOnException((Activity) ivProfileImage.getContext(), ProfilePictureDataProvider.getProfilePicturePath(contactListItem.getProcessedNumber()), ivProfileImage, contactListItem.getName());
    }

    private void header(ContactListItem contactListItem) {
        tvHeaderCharacter.setText(contactListItem.getHeadingLetter());
        tvHeaderCharacter.setVisibility(contactListItem.getHeaderTextVisibility());
    }

    /**
     * Rejects null, empty and the literal text "null": "null" and "" give false, while "123" gives
     * true.
     */
    boolean isProperlySet(String value) {
        return (value != null && !"null".equals(value) && !TextUtils.isEmpty(value));
    }


    private View.OnClickListener blockRequestListener = v -> {
        String processedNumber = (String) v.getTag();
        // Unblocking only happens when the row sits inside BlockedContactActivity; anywhere else
        // the tap does nothing.
        if (itemView.getContext() instanceof BlockedContactActivity && isProperlySet(processedNumber)) {
            BlockedContactActivity blockedContactActivity = (BlockedContactActivity) itemView.getContext();
            blockedContactActivity.unblockContact(processedNumber);
        }
    };

    private View.OnClickListener itemClickListener = v -> {
        // Reads the item stored by click, so a tap acts on the item most recently bound to this
        // row.
        ContactListItem contactListItem = (ContactListItem) itemView.getTag();
        if (contactListItem != null && isProperlySet(contactListItem.getProcessedNumber())) {
            if (contactType == ContactType.PBX) {
                PbxContactDetailsActivity.start(itemView.getContext(), contactListItem.getProcessedNumber());
            } else if (contactType == ContactType.PBX_FROM_SERVER) {
                Contact contact = Contact.newBuilder()
                        .withNumber(contactListItem.getProcessedNumber())
                        .withPhoneNumber(contactListItem.getProcessedNumber())
                        .withPrecessedNumber(contactListItem.getProcessedNumber())
                        .withEmail(contactListItem.getEmail())
                        .withProfilePicture(contactListItem.getImagePath())
                        .withDesignation(contactListItem.getDesignation())
                        .withOfficeName(contactListItem.getOfficeName())
                        .withName(contactListItem.getName())
                        .build();
                PbxContactDetailsActivity.start(itemView.getContext(), contact);
            } else if (contactType == ContactType.DIAL_PAD) {
                if (itemView.getContext() instanceof Activity) {
                    CallMaker.handleAllTypesOfCall((Activity) itemView.getContext(), contactListItem.getProcessedNumber());
                } else {
                    throw new NotImplementedException("Not implemented when the context is not activity context.");
                }
            } else {
                ContactDetailsActivity.start(itemView.getContext(), contactListItem.getContactId(), contactListItem.getProcessedNumber());
            }
        }
    };
}
