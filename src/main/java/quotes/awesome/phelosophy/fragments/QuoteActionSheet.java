/*
 * Shows a bottom sheet for one of three tasks: posting a new quote to db_posted_quotes in
 * Firebase, listing local favourites, or signing in with Firebase email authentication.
 * setupDialog picks the form from the arguments, inflates its layout with MainActivity.appContext,
 * and stores the Dialog in a field so that later callbacks can dismiss it. The post form first
 * reads the authors once from db_authours into two lists filled in parallel. Only after that read
 * does it wire the spinner and the submit button. A successful sign-in starts WorkActivity and
 * closes the sheet; a successful post closes it and shows a toast.
 */
package quotes.awesome.phelosophy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.activities.MainActivity;
import quotes.awesome.phelosophy.activities.WorkActivity;
import quotes.awesome.phelosophy.adapters.FavouritesAdapter;
import quotes.awesome.phelosophy.models.Author;
import quotes.awesome.phelosophy.models.Quote;
import quotes.awesome.phelosophy.utils.AppHelper;

/**
 * Bottom sheet that shows one of three forms, chosen from the Bundle returned by getArguments(): "post"
 * matching R.string.share shows the post form, "action" matching R.string.fav shows favourites,
 * and anything else, including no Bundle, shows sign-in.
 */
public class QuoteActionSheet extends BottomSheetDialogFragment {

    /**
     * authorNames and authorIds are appended together, so spinner position i maps to
     * authorIds.get(i).
     */
    private ArrayList<String> authorNames;
    private ArrayList<String> authorIds;
    /**
     * Created once per post form; the spinner sets its author id and submit sets its text before
     * it is pushed.
     */
    private Quote draftQuote;
    private FirebaseAuth auth;
    private EditText emailInput, passwordInput;
    /**
     * The sheet's Dialog, saved in setupDialog and dismissed by signIn and postQuote on success.
     */
    private Dialog dialog;

    /**
     * Shows a non-cancelable progress dialog and then signs in with Firebase. The completion
     * listener is bound to MainActivity.appContext cast to Activity, so that static context must
     * be an Activity.
     */
    private void signIn(final String email, String password) {
        // Sign-in refuses an empty email or password at the call, so such a try fails here.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            passwordInput.setError("invalid credentials.");
            return;
        }
        final ProgressDialog pd = new ProgressDialog(MainActivity.appContext);
        pd.setMessage("loading");
        pd.setCancelable(false);

        pd.show();
        auth.signInWithEmailAndPassword(email, password)
                .addOnCompleteListener((Activity) MainActivity.appContext, new OnCompleteListener<Object>() {

                    @Override
                    public void onComplete(@androidx.annotation.NonNull Task<Object> task) {
                        if (task.isSuccessful()) {
                            pd.dismiss();
                            MainActivity.appContext.startActivity(new Intent(MainActivity.appContext, WorkActivity.class));
                            dialog.dismiss();
                        } else {
                            // The progress dialog is dismissed on both branches before any
                            // feedback is shown.
                            pd.dismiss();
                            passwordInput.setError("invalid credentials.");
                            Toast.makeText(getActivity(), "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Arguments must be set on the returned sheet to choose a form; without them the sign-in form
     * is shown.
     */
    public static QuoteActionSheet newInstance() {
        return new QuoteActionSheet();
    }

    /**
     * push() creates a new generated key under db_posted_quotes, so each post becomes a separate
     * child.
     */
    private void postQuote(Quote draftQuote) {

        final ProgressDialog dialog = new ProgressDialog(MainActivity.appContext);
        dialog.setMessage("loading");
        dialog.setCancelable(false);
        dialog.show();

        FirebaseDatabase.getInstance()
                .getReference()
                .child("db_posted_quotes")
                .push()
                .setValue(draftQuote)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        dialog.dismiss();
                        // The local ProgressDialog named dialog shadows the field, so the sheet
                        // itself is reached through QuoteActionSheet.this.dialog.
                        QuoteActionSheet.this.dialog.dismiss();
                        Toast.makeText(MainActivity.appContext, QuoteActionSheet.this.getString(R.string.posted), Toast.LENGTH_SHORT).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@androidx.annotation.NonNull Exception e) {
                        // On failure only the progress dialog closes, and the sheet stays open so
                        // the post can be retried.
                        dialog.dismiss();
                        Toast.makeText(MainActivity.appContext, "some error occured!", Toast.LENGTH_SHORT).show();

                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // auth must be set here because onCreate runs before setupDialog, and signIn relies on it.
        auth = FirebaseAuth.getInstance();
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {


        this.dialog = dialog;

        Bundle bundle = getArguments();
        View contentView = null;


        // The argument is compared with the share string resource's text, so the caller must pass
        // that exact text.
        if (bundle != null && bundle.containsKey("post") && bundle.getString("post").equals(MainActivity.appContext.getString(R.string.share))) {
            // form for posting a new quote

            contentView = View.inflate(MainActivity.appContext, R.layout.action_post_quote, null);
            Button submit = contentView.findViewById(R.id.submit);
            AppCompatSpinner authorSelector = contentView.findViewById(R.id.selector);
            EditText quoteInput = contentView.findViewById(R.id.quote);
            EditText authorInput = contentView.findViewById(R.id.quote_author);


            draftQuote = new Quote();

            // Authors are read once; until this answers, the spinner has no items and submit has
            // no click handler.
            FirebaseDatabase.getInstance()
                    .getReference()
                    .child(("db_authours"))
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onCancelled(@androidx.annotation.NonNull DatabaseError error) {
                            Toast.makeText(QuoteActionSheet.this.getActivity(), "Some error occured. Please enable your internet connection.", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onDataChange(@androidx.annotation.NonNull DataSnapshot snapshot) {
                            authorNames = new ArrayList<>();
                            authorIds = new ArrayList<>();
                            for (DataSnapshot d : snapshot.getChildren()) {
                                Author a = d.getValue(Author.class);
                                // Children that map to null are skipped in both lists, which keeps
                                // their lengths and indexes equal.
                                if (a != null) {
                                    a.setId(d.getKey());
                                    authorNames.add(a.getName());
                                    authorIds.add(a.getId());
                                }
                            }

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, authorNames);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            authorSelector.setAdapter(adapter);

                            authorSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                    // position indexes authorIds directly because that list
                                    // matches the spinner's names index for index.
                                    draftQuote.setAuthor_id(authorIds.get(position));
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });

                            submit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The text is trimmed first, so input made only of whitespace
                                    // is rejected.
                                    if (!TextUtils.isEmpty(quoteInput.getText().toString().trim()) &&
                                    !quoteInput.getText().toString().trim().equals("")) {
                                        draftQuote.setQuote(quoteInput.getText().toString().trim());
                                        postQuote(draftQuote);
                                    } else {
                                        Toast.makeText( MainActivity.appContext,
                                                "Quote can not be empty!",
                                                Toast.LENGTH_SHORT).show();


                                        quoteInput.setError("Quote text can not be empty!");
                                    }

                                }
                            });


                        }
                    });


            // The content must be set first because contentView has a parent only once it is
            // attached to the sheet, and BottomSheetBehavior.from needs that parent.
            dialog.setContentView(contentView);
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
            // The peek height is set to the screen height reported by AppHelper, so the sheet
            // opens at full height.
            behavior.setPeekHeight(new AppHelper(MainActivity.appContext).getScreenHeight());
            dialog.show();

        } else if (bundle != null && bundle.containsKey("action") && bundle.getString("action").equals(MainActivity.appContext.getString(R.string.fav))) {
            // list of favourites
            contentView = View.inflate(MainActivity.appContext, R.layout.action_favourites, null);
            ListView listView = contentView.findViewById(R.id.list);
            listView.setAdapter(new FavouritesAdapter(MainActivity.appContext));


            dialog.setContentView(contentView);
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) contentView.getParent());
            behavior.setPeekHeight(new AppHelper(MainActivity.appContext).getScreenHeight());
            dialog.show();
        } else {
            // sign-in form

            contentView = View.inflate(MainActivity.appContext, R.layout.action_signin, null);
            Button login = (Button) contentView.findViewById(R.id.login);
            emailInput = (EditText) contentView.findViewById(R.id.email);

            final Button cancelButton = (Button) contentView.findViewById(R.id.cancel);

            passwordInput = (EditText) contentView.findViewById(R.id.pass);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both values are trimmed, so a whitespace-only entry counts as empty in
                    // signIn.
                    signIn(emailInput.getText().toString().trim(), passwordInput.getText().toString().trim());
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Unlike the other two forms, this branch sets no peek height and makes no show call.
            dialog.setContentView(contentView);
        }

    }

}
