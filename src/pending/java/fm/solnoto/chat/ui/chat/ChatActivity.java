/*
 * Chat screen that lists messages and forwards user actions to a presenter, which drives the
 * screen back through the ChatContract.ChatView methods. onCreate wires the views, adapter and
 * presenter, and the lifecycle methods then relay resume, pause and destroy to that presenter. The
 * send button doubles as an attach button: its icon follows the input text, but every click hands
 * the current text, even when empty, to the presenter. Storage permission and picked files come
 * back through the permission and activity-result callbacks and end at the presenter.
 */
package fm.solnoto.chat.ui.chat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.c_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.w;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import fm.solnoto.chat.R;
import fm.solnoto.chat.core.model.message.Message;
import fm.solnoto.chat.ui.chat.adapter.MessageViewFactory;
import fm.solnoto.chat.ui.chat.adapter.MessagesAdapter;

import java.util.List;

public class ChatActivity extends c_2 implements View.OnClickListener, View.OnTouchListener, ChatContract.ChatView {

    private RecyclerView recyclerView;
    private EditText messageInput;
    private ImageButton sendButton;
    /**
     * Assigned last in onCreate, after every view field is set. The lifecycle, click and result
     * methods use it without a null check, so they rely on onCreate having run.
     */
    private ChatContract.ChatPresenter chatPresenter;
    private MessagesAdapter messagesAdapter;
    private LinearLayoutManager layoutManager;
    private MessageViewFactory messageViewFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        android.support.v7.app.a_2 actionBar = b();
        actionBar.a(getString(R.string.write_to_developer));
        actionBar.a(true);
        actionBar.a(0f);

        recyclerView = (RecyclerView) findViewById(R.id.rcw_messages);
        sendButton = (ImageButton) findViewById(R.id.btn_send_message);
        messageInput = (EditText) findViewById(R.id.edt_message);
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable messageText) {
                // Whitespace-only text counts as empty, so "   " still shows the attach icon. Only
                // the icon changes; clicks always reach onSendButtonClick.
                if (messageText.toString().trim().length() == 0) {
                    sendButton.setImageResource(R.drawable.ic_attach);
                } else {
                    sendButton.setImageResource(R.drawable.ic_send);
                }
            }
        });

        // Any touch on the list hides the soft keyboard through onTouch.
        recyclerView.setOnTouchListener(this);

        layoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(layoutManager);
        messageViewFactory = new MessageViewFactory(this);
        messagesAdapter = new MessagesAdapter(getApplicationContext(), messageViewFactory);
        recyclerView.setAdapter(messagesAdapter);
        ((w) recyclerView.getItemAnimator()).a(false);
        sendButton.setOnClickListener(this);

        chatPresenter = new ChatPresenterImpl(this, getApplicationContext());
    }

    @Override
    public boolean c() {
        finish();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home button simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        chatPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        chatPresenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatPresenter.destroy();
    }

    @Override
    public void addMessage(Message message) {
        messagesAdapter.addMessage(message);
        // Scrolls to the last index after each insert so the newest message stays in view; with
        // one item the target is 0.
        layoutManager.scrollToPosition(messagesAdapter.getItemCount() - 1);
    }

    @Override
    public void addMessages(List<Message> messages) {
        messagesAdapter.addMessages(messages);
        layoutManager.scrollToPosition(messagesAdapter.getItemCount() - 1);
    }

    @Override
    public void clearInput() {
        messageInput.setText("");
    }

    @Override
    public void removeMessages(List<Message> messages) {
        messagesAdapter.removeMessages(messages);
    }

    @Override
    public void removeMessage(Message message) {
        messagesAdapter.removeMessage(message);
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View button) {
        // Only the send button is registered with this listener in onCreate. The id check keeps
        // any other view from triggering a send.
        if (button.getId() == R.id.btn_send_message) {
            chatPresenter.onSendButtonClick(
                    messageInput.getText().toString()
            );
        }
    }

    @Override
    public boolean requestStoragePermission() {
        // Returns true when read access is already granted. Otherwise it starts the system request
        // and returns false, and the answer arrives in onRequestPermissionsResult under request
        // code 0.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                // An empty result array counts as a denial and shows the error toast instead of
                // opening the picker.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openFilePicker();
                } else {
                    showToast(getString(R.string.error_no_rights_gallery_opening));
                }
                break;
        }
    }

    @Override
    public void openFilePicker() {
        Intent intent;

        // From KitKat on, the document picker may return several images. Older versions fall back
        // to GET_CONTENT without the multiple-selection extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        } else {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
        }

        // Both branches ask for local content only, grant read access to the returned URIs and
        // filter to any image type.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/*");
        // Request code 12 is not checked in this class; onActivityResult passes it with the result
        // code to the presenter.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_files)), 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are dropped before the presenter sees them, whatever the request or
        // result code.
        if (data == null) return;
        chatPresenter.handleActivityResult(data, requestCode, resultCode);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls.
        return false;
    }
}
