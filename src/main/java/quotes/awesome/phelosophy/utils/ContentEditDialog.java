/*
 * Dialog whose quote form serves both adding and editing. createPoetry targets a new push key,
 * updatePoetry targets the existing quote's key, and showQuoteForm wires the same layout to either
 * target. Saving trims the text and rejects empty input with a field error. Otherwise it writes a
 * new Quote holding only the text, shows a toast and dismisses.
 */
package quotes.awesome.phelosophy.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.models.Quote;

/**
 * The editors' dialog. AuthorFragment fills it with its own author form; createPoetry and
 * updatePoetry fill it with the quote form, which writes under "db_quotes/<author id>".
 */
public class ContentEditDialog extends Dialog {

    public ContentEditDialog(Context context) {
        super(context);
    }

    /** A new quote, pushed under "db_quotes/<authorId>". */
    public void createPoetry(String authorId) {
        // push() makes a unique child key on the client, so no read is needed before the write.
        showQuoteForm(new Quote(), FirebaseDatabase.getInstance().getReference().child("db_quotes").child(authorId).push());
    }

    /** The given quote, saved again at "db_quotes/<authorId>/<quote id>". */
    public void updatePoetry(Quote quote, String authorId) {
        // Relies on the quote's id, which comes from its database key.
        showQuoteForm(quote, FirebaseDatabase.getInstance().getReference().child("db_quotes").child(authorId).child(quote.getId()));
    }

    private void showQuoteForm(Quote quote, DatabaseReference target) {
        // Replaces the dialog's content, so the view ids below come from the quote layout.
        setContentView(R.layout.dialog_quote);
        EditText quoteInput = findViewById(R.id.quote);
        Button save = findViewById(R.id.submit);
        Button cancel = findViewById(R.id.cancel);
        quoteInput.setText(quote.getQuote());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means "   " counts as empty, as the editor test checks.
                String text = quoteInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    quoteInput.setError("Quote text can not be empty!");
                    return;
                }
                // A fresh Quote, so only the text is written; setValue replaces whatever was
                // stored at the target as a whole.
                Quote saved = new Quote();
                saved.setQuote(text);
                target.setValue(saved);
                Toast.makeText(getContext(), "Quote saved.", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }
}
