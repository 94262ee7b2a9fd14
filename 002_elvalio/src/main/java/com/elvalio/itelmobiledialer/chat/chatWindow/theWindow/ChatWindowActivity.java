package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.material.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat window with one number (or group): the messages sent here and a box to send one.
 */
public class ChatWindowActivity extends AppCompatActivity {
    static final String KEY_NUMBER = "number";
    static final String KEY_GROUP_ID = "group_id";
    static final String KEY_IS_GROUP = "is_group_chat";
    static final String KEY_IS_SECRET = "is_secret_chat";
    static final String KEY_IS_E2E = "is_e2e";
    static final String KEY_TEXT = "text";

    protected String number;
    protected final List<String> messages = new ArrayList<>();
    protected ArrayAdapter<String> adapter;

    public static void start(Context context, String number, String groupId, boolean isGroupChat, boolean isSecretChat,
                             boolean isE2E, String text) {
        Intent intent = new Intent(context, ChatWindowActivity.class)
                .putExtra(KEY_NUMBER, number)
                .putExtra(KEY_GROUP_ID, groupId)
                .putExtra(KEY_IS_GROUP, isGroupChat)
                .putExtra(KEY_IS_SECRET, isSecretChat)
                .putExtra(KEY_IS_E2E, isE2E)
                .putExtra(KEY_TEXT, text);
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_window);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        number = getIntent().getStringExtra(KEY_NUMBER);
        getSupportActionBar().setTitle(number);
        ListView list = findViewById(R.id.chatMessages);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, messages);
        list.setAdapter(adapter);
        EditText input = findViewById(R.id.chatInput);
        if (getIntent().getStringExtra(KEY_TEXT) != null) input.setText(getIntent().getStringExtra(KEY_TEXT));
        findViewById(R.id.chatSend).setOnClickListener(v -> send(input));
    }

    /** Sends the typed text to this chat (its group when it is a group chat) and shows it. */
    private void send(EditText input) {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        boolean isGroup = getIntent().getBooleanExtra(KEY_IS_GROUP, false);
        String groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        Sender.getAccess().getConfiguration().target(isGroup && groupId != null ? groupId : number)
                .isEncryptedChat(getIntent().getBooleanExtra(KEY_IS_E2E, false)).isGroupChat(isGroup).configure();
        Sender.getAccess().sendTextMessage(text);
        messages.add(text);
        adapter.notifyDataSetChanged();
        input.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
