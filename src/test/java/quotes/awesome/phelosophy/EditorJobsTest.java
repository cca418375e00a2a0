/*
 * Drives the editor flows through the UI. It signs in from the home sheet into WorkActivity, then
 * works on the author, quote and posted-quote screens. Each test checks what the database holds
 * afterwards and that listeners stop once screens close. Every test starts signed out, on a
 * freshly seeded tree of two authors, two quotes under the first author and two posted quotes,
 * with the account credentials set as system properties. The helpers chain the steps a user would
 * take, and each ends with idle() so callbacks have run before the next assertion.
 */
package quotes.awesome.phelosophy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import quotes.awesome.phelosophy.activities.MainActivity;
import quotes.awesome.phelosophy.activities.WorkActivity;
import quotes.awesome.phelosophy.utils.AppHelper;

public class EditorJobsTest extends AppTest {
    /**
     * The account whose sign-in is expected to succeed; tests pass other passwords to see them
     * refused.
     */
    private static final String EMAIL = "editor@example.org";
    private static final String PASSWORD = "secret";

    @Before
    public void seedAndSignOut() {
        // Set before every test, ahead of the first sign-in.
        System.setProperty("firebase.auth.email", EMAIL);
        System.setProperty("firebase.auth.password", PASSWORD);
        // Signing out first means no test starts with a session; a signed-out WorkActivity
        // finishes at once, as the first test checks.
        FirebaseAuth.getInstance().signOut();
        // Keys a1, a2, q1, q2, p1 and p2 are the paths the tests later read back.
        seed(Map.of(
                "db_authours", Map.of(
                        "a1", Map.of("name", "Seneca", "details", "Stoic", "image", "", "wiki_link", ""),
                        "a2", Map.of("name", "Laozi", "details", "Taoist", "image", "", "wiki_link", "")),
                "db_quotes", Map.of("a1", Map.of(
                        "q1", Map.of("quote", "Luck is what happens when preparation meets opportunity."),
                        "q2", Map.of("quote", "We suffer more in imagination than in reality."))),
                "db_posted_quotes", Map.of(
                        "p1", Map.of("quote", "Simplicity, patience, compassion.", "author_id", "a1"),
                        "p2", Map.of("quote", "Spam", "author_id", "a2"))));
    }

    /** Signs in through the home's sign-in sheet; the activity that the attempt started, if any. */
    private static Intent signIn(MainActivity main, String password) {
        // The button shows the sheet with the tag "Sign in", which is how it is found below.
        main.findViewById(R.id.btn_signin).performClick();
        idle();
        Dialog sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Sign in")).getDialog();
        ((EditText) sheet.findViewById(R.id.email)).setText(EMAIL);
        ((EditText) sheet.findViewById(R.id.pass)).setText(password);
        sheet.findViewById(R.id.login).performClick();
        idle();
        // Null when the attempt started nothing, which is how a refused sign-in shows.
        return nextStarted(main);
    }

    private static WorkActivity openCard(int card) {
        // WorkActivity starts from the intent the home screen produced, so every editor test takes
        // the same route a user does.
        WorkActivity work = start(WorkActivity.class, signIn(start(MainActivity.class, null), PASSWORD));
        // card is the id of one of the work screen's buttons.
        work.findViewById(card).performClick();
        idle();
        return work;
    }

    private static RecyclerView list(WorkActivity work, int container, int list) {
        // Looked up by container id, because the top screens use container_main_WA while the
        // nested quotes screen uses container.
        Fragment fragment = work.getSupportFragmentManager().findFragmentById(container);
        return fragment.getView().findViewById(list);
    }

    /**
     * Returns the same dialog, so a refused save can be retried on it.
     */
    private static Dialog saveIn(Dialog dialog, int field, String text, int save) {
        ((TextView) dialog.findViewById(field)).setText(text);
        dialog.findViewById(save).performClick();
        idle();
        return dialog;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickPicture(WorkActivity work) {
        // The image button must start an ACTION_GET_CONTENT picker; the result is then delivered
        // as if the user had chosen PICTURE.
        ShadowDialog.getLatestDialog().findViewById(R.id.pickImageDNC).performClick();
        Intent picker = nextStarted(work);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(work).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
        idle();
    }

    private static File stored(String url) {
        // The stored image value is parsed as a URI whose path is a file on disk.
        return new File(Uri.parse(url).getPath());
    }

    @Test
    public void signInOpensWorkOnlyForTheAccount() {
        MainActivity main = start(MainActivity.class, null);
        // An empty password is refused with an error on the pass field and starts nothing.
        assertNull(signIn(main, ""));
        Dialog sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Sign in")).getDialog();
        assertEquals("invalid credentials.", ((EditText) sheet.findViewById(R.id.pass)).getError());
        // Dismissed, so the next signIn opens the sheet again through the button.
        sheet.dismiss();
        assertNull(signIn(main, "wrong"));
        sheet = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Sign in")).getDialog();
        assertEquals("invalid credentials.", ((EditText) sheet.findViewById(R.id.pass)).getError());
        // After a wrong password the sheet stays open for another try.
        assertTrue(sheet.isShowing());

        ((EditText) sheet.findViewById(R.id.pass)).setText(PASSWORD);
        // Retrying on the open sheet with the right password starts WorkActivity.
        sheet.findViewById(R.id.login).performClick();
        idle();
        assertEquals(WorkActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        FirebaseAuth.getInstance().signOut();
        // Without a session, WorkActivity finishes straight away.
        assertTrue(start(WorkActivity.class, null).isFinishing());
    }

    @Test
    public void authorsCreateEditAndDelete() throws InterruptedException {
        // The authors card lists the two seeded authors under the title "Authors".
        WorkActivity work = openCard(R.id.post_authoursBtn_AD);
        assertEquals("Authors", ((TextView) work.findViewById(R.id.title_tv_CAA)).getText());
        RecyclerView authors = list(work, R.id.container_main_WA, R.id.recView_AuthorFragment);
        assertEquals(2, authors.getAdapter().getItemCount());

        // The floating button opens the author form, and a picture is picked before the first save
        // attempt.
        work.findViewById(R.id.fab_authoursAF).performClick();
        pickPicture(work);
        // An empty name is refused with an error on the name field and saves nothing.
        Dialog form = saveIn(ShadowDialog.getLatestDialog(), R.id.authourName_etDNC, "", R.id.saveAuthor_btnDNC);
        assertEquals("Author name must not be null.", ((TextView) form.findViewById(R.id.authourName_etDNC)).getError());
        saveIn(form, R.id.authourName_etDNC, "Plato", R.id.saveAuthor_btnDNC);
        // Polled with waitFor rather than a single idle, because the save completes through
        // background work.
        waitFor(() -> authors.getAdapter().getItemCount() == 3);
        // The first child is taken as the new author; the name check below confirms that it is.
        DataSnapshot plato = read("db_authours").getChildren().iterator().next();
        assertEquals("Plato", plato.child("name").getValue(String.class));
        String firstImage = plato.child("image").getValue(String.class);
        // The picked picture was copied to a file that the stored value points at.
        assertTrue(stored(firstImage).isFile());

        // Row 0 is the new author; saving it without picking a picture must keep the previous
        // image value.
        row(authors, 0).findViewById(R.id.editBtn).performClick();
        saveIn(ShadowDialog.getLatestDialog(), R.id.authourName_etDNC, "Plato of Athens", R.id.saveAuthor_btnDNC);
        assertEquals("Plato of Athens", read("db_authours/" + plato.getKey() + "/name").getValue(String.class));
        assertEquals(firstImage, read("db_authours/" + plato.getKey() + "/image").getValue(String.class));

        row(authors, 0).findViewById(R.id.editBtn).performClick();
        // A second edit picks a new picture and clears the details field.
        pickPicture(work);
        saveIn(ShadowDialog.getLatestDialog(), R.id.details_etDNC, "", R.id.saveAuthor_btnDNC);
        waitFor(() -> !firstImage.equals(read("db_authours/" + plato.getKey() + "/image").getValue(String.class)));
        String secondImage = read("db_authours/" + plato.getKey() + "/image").getValue(String.class);
        // Empty details are saved as the literal text "details".
        assertEquals("details", read("db_authours/" + plato.getKey() + "/details").getValue(String.class));
        assertTrue(stored(secondImage).isFile());
        // Replacing the picture removes the old file.
        assertFalse(stored(firstImage).exists());

        // A quote is written straight under the new author, so the delete can be shown to remove
        // the author's quotes as well.
        FirebaseDatabase.getInstance().getReference().child("db_quotes").child(plato.getKey()).child("q9").setValue(Map.of("quote", "Know thyself."));
        row(authors, 0).findViewById(R.id.deleteBtn).performClick();
        confirm();
        waitFor(() -> authors.getAdapter().getItemCount() == 2);
        // Deleting the author removes its picture file and its node under db_quotes.
        assertFalse(stored(secondImage).exists());
        assertNull(read("db_quotes/" + plato.getKey()).getValue(String.class));

        // Kept before leaving the screen, so the check runs on the adapter that was shown.
        RecyclerView.Adapter<?> shown = authors.getAdapter();
        work.onBackPressed();
        idle();
        // After going back, the old adapter no longer reacts to new authors, which shows its
        // listener was removed.
        assertFalse(hearsOfNewAuthor(shown));
    }

    @Test
    public void authorQuotesAddEditDelete() {
        WorkActivity work = openCard(R.id.post_quotesBtn_AD);
        // Clicking the first author row opens its quotes under that author's name as the title.
        row(list(work, R.id.container_main_WA, R.id.list_category), 0).performClick();
        idle();
        assertEquals("Seneca", ((TextView) work.findViewById(R.id.title)).getText());
        // The quote list sits in the nested container and uses the same list id as the author
        // list.
        RecyclerView quotes = list(work, R.id.container, R.id.list_category);
        assertEquals(2, quotes.getAdapter().getItemCount());

        work.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.btn_add_content).performClick();
        // Whitespace-only text is refused with the field error.
        Dialog form = saveIn(ShadowDialog.getLatestDialog(), R.id.quote, "   ", R.id.submit);
        assertEquals("Quote text can not be empty!", ((EditText) form.findViewById(R.id.quote)).getError());
        saveIn(form, R.id.quote, "Difficulties strengthen the mind.", R.id.submit);
        quotes = list(work, R.id.container, R.id.list_category);
        // The save needs no waitFor; after idle the new quote makes three rows.
        assertEquals(3, quotes.getAdapter().getItemCount());

        // Row 1 holds q1's text, as the prefilled form confirms.
        row(quotes, 1).findViewById(R.id.editBtn).performClick();
        form = ShadowDialog.getLatestDialog();
        assertEquals("Luck is what happens when preparation meets opportunity.", ((EditText) form.findViewById(R.id.quote)).getText().toString());
        saveIn(form, R.id.quote, "Luck is preparation meeting opportunity.", R.id.submit);
        // Editing writes at the existing key q1, not at a new one.
        assertEquals("Luck is preparation meeting opportunity.", read("db_quotes/a1/q1/quote").getValue(String.class));

        // Row 2 holds q2; after the confirm its node is gone and two rows remain.
        row(list(work, R.id.container, R.id.list_category), 2).findViewById(R.id.deleteBtn).performClick();
        confirm();
        assertNull(read("db_quotes/a1/q2").getValue(String.class));
        quotes = list(work, R.id.container, R.id.list_category);
        assertEquals(2, quotes.getAdapter().getItemCount());

        // Adapters are kept before backing out twice, once out of the quotes screen and once out
        // of the author list.
        RecyclerView.Adapter<?> left = quotes.getAdapter();
        RecyclerView.Adapter<?> authors = list(work, R.id.container_main_WA, R.id.list_category).getAdapter();
        work.onBackPressed();
        work.onBackPressed();
        idle();
        // A quote written after both screens are gone. The old list must still hold the same
        // adapter, and the author adapter must hear no new author.
        FirebaseDatabase.getInstance().getReference().child("db_quotes").child("a1").child("q3").setValue(Map.of("quote", "Later."));
        idle();
        assertSame(left, quotes.getAdapter());
        assertFalse(hearsOfNewAuthor(authors));
    }

    @Test
    public void postedQuotesApproveUnderChosenAuthorAndDelete() {
        // The posted-quotes card lists both seeded postings under the title "Posted Quotes".
        WorkActivity work = openCard(R.id.post_requestBtn);
        assertEquals("Posted Quotes", ((TextView) work.findViewById(R.id.title)).getText());
        RecyclerView posted = list(work, R.id.container_main_WA, R.id.list_category);
        assertEquals(2, posted.getAdapter().getItemCount());

        // Each row's spinner picks an author: p1's row gets index 1 and p2's row index 0.
        View first = row(posted, 0);
        ((Spinner) first.findViewById(R.id.author)).setSelection(1);
        ((Spinner) row(posted, 1).findViewById(R.id.author)).setSelection(0);
        row(posted, 0);
        idle();
        // Approving p1 with index 1 files it under a2 and removes it from the posted quotes.
        first.findViewById(R.id.approveBtn).performClick();
        idle();
        DataSnapshot approved = read("db_quotes/a2").getChildren().iterator().next();
        assertEquals("Simplicity, patience, compassion.", approved.child("quote").getValue(String.class));
        assertNull(read("db_posted_quotes/p1").getValue(String.class));

        posted = list(work, R.id.container_main_WA, R.id.list_category);
        // Row 0 now holds p2; deleting it after the confirm leaves the posted node empty.
        row(posted, 0).findViewById(R.id.deleteBtn).performClick();
        confirm();
        assertNull(read("db_posted_quotes").getValue(String.class));

        work.onBackPressed();
        idle();
        // Taken after leaving the screen; a posting written later must not swap or clear this
        // adapter.
        RecyclerView.Adapter<?> left = posted.getAdapter();
        FirebaseDatabase.getInstance().getReference().child("db_posted_quotes").child("p3").setValue(Map.of("quote", "Later.", "author_id", "a1"));
        idle();
        assertSame(left, posted.getAdapter());
    }

    @Test
    public void logOutSignsOutAndReturnsHome() {
        WorkActivity work = start(WorkActivity.class, signIn(start(MainActivity.class, null), PASSWORD));
        // A signed-in editor counts as purchased.
        assertTrue(new AppHelper(work).isPurchsed());
        // Logging out clears the session and the purchased flag, returns to the home screen and
        // finishes the work screen.
        work.findViewById(R.id.logoutBtn_WA).performClick();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(new AppHelper(work).isPurchsed());
        assertEquals(MainActivity.class.getName(), nextStarted(work).getComponent().getClassName());
        assertTrue(work.isFinishing());
    }
}
