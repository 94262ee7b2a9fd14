package com.elvalio.itelmobiledialer.sdkdb.repository;

import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry;
import com.elvalio.itelmobiledialer.signalling.message.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Single shared instance; every method goes straight to the message table DAO from
 * SDKDatabase.get(), and no method here groups several DAO calls into one transaction.
 */
public class MessageTableRepo {
    private static final MessageTableRepo ourInstance = new MessageTableRepo();

    private MessageTableRepo() {
    }

    public static MessageTableRepo get() {
        return ourInstance;
    }

    public List<Long> insertAll(List<SDKMessageEntry> registrationTableModels) {
        return SDKDatabase.get().messageTableDao().insertAll(registrationTableModels);
    }

    public Long insert(SDKMessageEntry registrationTableModel) {
        return SDKDatabase.get().messageTableDao().insert(registrationTableModel);
    }

    public int update(SDKMessageEntry registrationTableModel) {
        return SDKDatabase.get().messageTableDao().update(registrationTableModel);
    }

    public int delete(SDKMessageEntry registrationTableModel) {
        return SDKDatabase.get().messageTableDao().delete(registrationTableModel);
    }

    public void deleteAll() {
        SDKDatabase.get().messageTableDao().deleteAll();
    }

    public void deleteOld() {
        SDKDatabase.get().messageTableDao().deleteOld();
    }

    public List<SDKMessageEntry> getAll() {
        return SDKDatabase.get().messageTableDao().getAll();
    }

    public SDKMessageEntry getMessage(String callID) {
        return SDKDatabase.get().messageTableDao().getMessage(callID);
    }

    /**
     * Resets the stored retransmission counts before reading, so the returned messages carry the
     * reset values. Keys are call IDs, and a repeated call ID keeps the last entry read.
     * ConcurrentHashMap rejects null keys and values, so a null call ID or a null toMessage()
     * result throws NullPointerException.
     */
    public ConcurrentHashMap<String, Message> getMessagesMap() {
        resetRetransmissionCount();
        List<SDKMessageEntry> messagesEntries = getAll();
        ConcurrentHashMap<String, Message> messages = new ConcurrentHashMap<>();
        for (SDKMessageEntry messageEntry : messagesEntries) {
            messages.put(messageEntry.getCallID(), messageEntry.toMessage());
        }
        return messages;
    }

    /**
     * Converts every Message and stores them in one insertAll batch. An empty list still reaches
     * the DAO as an empty batch.
     */
    public void insert(List<Message> messages) {
        List<SDKMessageEntry> messagesEntries = new ArrayList<>();
        for (Message message : messages) {
            messagesEntries.add(message.toSDKMessageEntry());
        }
        SDKDatabase.get().messageTableDao().insertAll(messagesEntries);
    }

    /**
     * The Message overloads convert with toSDKMessageEntry() before each DAO call and return the
     * DAO's row id or count unchanged.
     */
    public Long insert(Message message) {
        return SDKDatabase.get().messageTableDao().insert(message.toSDKMessageEntry());
    }

    public int update(Message message) {
        return SDKDatabase.get().messageTableDao().update(message.toSDKMessageEntry());
    }

    public int delete(Message message) {
        return SDKDatabase.get().messageTableDao().delete(message.toSDKMessageEntry());
    }

    public void resetRetransmissionCount() {
        SDKDatabase.get().messageTableDao().resetRetransmissionCount();
    }
}
