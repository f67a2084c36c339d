package com.norrira.cellcomvisualvoicemail.debug;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norrira.cellcomvisualvoicemail.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows the text passed in the "com.norrira.text_to_display" intent extra and offers a share menu.
 * Any item chosen from that menu sends the same text as plain text through the system chooser.
 */
public final class TextDisplayActivity extends AppCompatActivity {
    private String messageText;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_wall);
        // Null when the extra is missing. The TextView then shows nothing, and sharing sends a
        // null EXTRA_TEXT.
        messageText = getIntent().getStringExtra("com.norrira.text_to_display");
        TextView textView = (TextView) findViewById(R.id.textView);
        // The null check lets the screen open even if the layout has no view with that id.
        if (textView != null) {
            textView.setText(messageText);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(@NotNull Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // Every menu item leads here. There is no id check, and the method always reports the
        // event as handled.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, messageText);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share)));
        return true;
    }

    /**
     * Has only constructors. The public one takes a marker argument and forwards to the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    static {
        // Builds a single Companion with a null marker and keeps no reference to it.
        new Companion(null);
    }
}
