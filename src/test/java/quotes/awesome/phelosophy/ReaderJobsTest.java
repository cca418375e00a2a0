/*
 * Drives the reader-facing screens end to end under Robolectric. Before each test the database is
 * seeded with two authors (a1 with a wiki link and two quotes, a2 with an empty link and no
 * quotes) and twelve hashtags, and MainActivity is opened on that data. Each test clicks real
 * views, then checks the Intents started, the latest toast, adapter counts, rows kept by
 * FavouriteDbHelper or values written back to the database. Screens reached by a click are started
 * from the Intent that click produced, so each flow runs on the extras the app passes itself.
 */
package quotes.awesome.phelosophy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import quotes.awesome.phelosophy.activities.MainActivity;
import quotes.awesome.phelosophy.activities.PreviewStatusActivity;
import quotes.awesome.phelosophy.activities.QuoteSlideActivity;
import quotes.awesome.phelosophy.activities.QuotesActivity;
import quotes.awesome.phelosophy.activities.TopQuoutesActivity;
import quotes.awesome.phelosophy.database.FavouriteDbHelper;
import quotes.awesome.phelosophy.utils.AppHelper;

public class ReaderJobsTest extends AppTest {
    /**
     * A file URI to PICTURE, used as the image of every seeded author and hashtag; the quote row
     * later passes it on as the cat_image extra.
     */
    private static final String IMAGE = Uri.fromFile(PICTURE).toString();

    private ActivityController<MainActivity> homeScreen;
    private MainActivity main;

    @Before
    public void openHome() {
        // Twelve hashtags, h10 to h21. The home strip asserts 11 items, with position 10 of
        // another view type, while the trending grid opened from it asserts all 12.
        Map<String, Object> hashtags = new HashMap<>();
        for (int i = 10; i < 22; i++) {
            hashtags.put("h" + i, Map.of("image", IMAGE));
        }
        // Home rows follow this data: the strip sits at 0 and the post prompt at 1, then Seneca
        // (a1) at 2 and Laozi (a2) at 3. openAuthor and the tests rely on these positions.
        seed(Map.of(
                "db_authours", Map.of(
                        "a1", Map.of("name", "Seneca", "details", "Stoic", "image", IMAGE, "wiki_link", "https://example.org/seneca"),
                        "a2", Map.of("name", "Laozi", "details", "Taoist", "image", IMAGE, "wiki_link", "")),
                "db_quotes", Map.of("a1", Map.of(
                        "q1", Map.of("quote", "Luck is what happens when preparation meets opportunity."),
                        "q2", Map.of("quote", "We suffer more in imagination than in reality."))),
                "db_hashtags", hashtags));
        // setup takes the activity through create, start and resume and makes it visible. idle
        // follows so the work it queued runs before any test reads the list.
        homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = homeScreen.get();
        idle();
    }

    private RecyclerView home() {
        return main.findViewById(R.id.recyclerView);
    }

    /**
     * Clicks the given home row and starts the QuotesActivity named by the resulting Intent; 2
     * opens Seneca (a1) and 3 opens Laozi (a2).
     */
    private QuotesActivity openAuthor(int homeRow) {
        row(home(), homeRow).performClick();
        return start(QuotesActivity.class, nextStarted(main));
    }

    private static void chooseAboutTheAuthor(QuotesActivity quotes) {
        quotes.findViewById(R.id.btn_more).performClick();
        // The menu opened by btn_more is the application's latest popup window. Its item at
        // position 0 is the about-the-author entry, which either opens the wiki link or shows the
        // wait toast.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 0, 0);
    }

    @Test
    public void homeShowsHashtagsPromptAndAuthors() {
        // The strip shows 11 items, the last of view type 1, although twelve hashtags are seeded.
        RecyclerView strip = row(home(), 0).findViewById(R.id.topQuotesList);
        assertEquals(11, strip.getAdapter().getItemCount());
        assertEquals(1, strip.getAdapter().getItemViewType(10));
        row(home(), 1);
        // Four rows: the strip, the post prompt and one per author.
        assertEquals(4, home().getAdapter().getItemCount());

        row(home(), 2).performClick();
        Intent intent = nextStarted(main);
        assertEquals(QuotesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a1", intent.getStringExtra("id"));
        assertEquals("Seneca", intent.getStringExtra("name"));
        assertEquals("https://example.org/seneca", intent.getStringExtra("wiki"));

        // The adapter is kept before teardown so it can still be checked after destroy;
        // hearsOfNewAuthor must then report false.
        RecyclerView.Adapter<?> shown = home().getAdapter();
        homeScreen.pause().stop().destroy();
        assertFalse(hearsOfNewAuthor(shown));
    }

    @Test
    public void authorQuotesSearchAndWikiLink() {
        // Built with create only, so the query is typed while quotes are still loading. Neither
        // quote contains "life", yet after idle both are listed: a query set before the data
        // arrives leaves the loaded list unfiltered.
        QuotesActivity loading = Robolectric.buildActivity(QuotesActivity.class, new Intent(main, QuotesActivity.class).putExtra("id", "a1")).create().get();
        ((SearchView) loading.findViewById(R.id.searchView)).setQuery("life", false);
        idle();
        assertEquals(2, ((RecyclerView) loading.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        QuotesActivity quotes = openAuthor(2);
        RecyclerView list = quotes.findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());

        SearchView search = quotes.findViewById(R.id.searchView);
        // Upper-case IMAGINATION still matches q2, so matching ignores case: 2 quotes filter to 1,
        // and an empty query restores both.
        search.setQuery("IMAGINATION", false);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setQuery("", false);
        assertEquals(2, list.getAdapter().getItemCount());

        chooseAboutTheAuthor(quotes);
        Intent wiki = nextStarted(quotes);
        assertEquals(Intent.ACTION_VIEW, wiki.getAction());
        assertEquals("https://example.org/seneca", wiki.getDataString());
    }

    @Test
    public void authorWithoutWikiLinkAsksToWait() {
        // Laozi's row passes an empty wiki link, so no Intent is started and the wait toast shows
        // instead.
        QuotesActivity quotes = openAuthor(3);
        chooseAboutTheAuthor(quotes);
        assertNull(nextStarted(quotes));
        assertEquals("Please wait untill we fetch the info of the Author.", ShadowToast.getTextOfLatestToast());

        // The reset ensures the next assertion sees only a toast from the second screen.
        ShadowToast.reset();
        // This screen is opened with an id but no wiki extra at all; a missing link behaves like
        // an empty one.
        QuotesActivity noLink = start(QuotesActivity.class, new Intent(main, QuotesActivity.class).putExtra("id", "a2"));
        chooseAboutTheAuthor(noLink);
        assertNull(nextStarted(noLink));
        assertEquals("Please wait untill we fetch the info of the Author.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteHeartSavesAndRemoves() {
        QuotesActivity quotes = openAuthor(2);
        ImageView heart = row(quotes.findViewById(R.id.recyclerView), 0).findViewById(R.id.favouriteQuote);
        // This helper reads the same store the heart writes to; getPoetryById answers whether q1
        // is saved.
        FavouriteDbHelper favourites = new FavouriteDbHelper(quotes);
        heart.performClick();
        assertEquals("Favourite Saved.", ShadowToast.getTextOfLatestToast());
        // getCreatedFromResId gives the resource the icon was loaded from, which tells the filled
        // and border hearts apart.
        assertEquals(R.drawable.ic_favorite_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(favourites.getPoetryById("q1"));
        heart.performClick();
        assertEquals("Favourite Removed.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_favorite_border_24dp, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertFalse(favourites.getPoetryById("q1"));
    }

    @Test
    public void quoteRowSharesAndOpens() {
        QuotesActivity quotes = openAuthor(2);
        View quoteRow = row(quotes.findViewById(R.id.recyclerView), 1);
        quoteRow.findViewById(R.id.shareQuote).performClick();
        // The started Intent is a chooser; the share Intent itself sits in its EXTRA_INTENT. Its
        // text is the quote, a newline and the store link.
        Intent shared = nextStarted(quotes).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("We suffer more in imagination than in reality.\nGet this Beautiful Quotes App: "
                + "https://play.google.com/store/apps/details?id=quotes.awesome.phelosophy", shared.getStringExtra(Intent.EXTRA_TEXT));
        quoteRow.performClick();
        assertEquals("q2", nextStarted(quotes).getStringExtra("poetry_id"));
        // openQuote goes to QuoteSlideActivity with the author's image, here IMAGE, as cat_image.
        quoteRow.findViewById(R.id.openQuote).performClick();
        Intent open = nextStarted(quotes);
        assertEquals(QuoteSlideActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(IMAGE, open.getStringExtra("cat_image"));
    }

    @Test
    public void quoteSliderPagesCopiesSharesOverTheAuthorsImage() throws InterruptedException {
        QuotesActivity quotes = openAuthor(2);
        row(quotes.findViewById(R.id.recyclerView), 1).performClick();
        // Opened from row 1, the slider starts on page 1. prev moves it to 0 and next back to 1,
        // so copy and share act on q2.
        QuoteSlideActivity slide = start(QuoteSlideActivity.class, nextStarted(quotes));
        ViewPager2 pager = slide.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        slide.findViewById(R.id.btn_prev).performClick();
        assertEquals(0, pager.getCurrentItem());
        slide.findViewById(R.id.btn_next).performClick();
        idle();
        slide.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) slide.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("We suffer more in imagination"));
        // The slider's share text differs from the list's: after the quote and newline comes a
        // space and its own wording.
        slide.findViewById(R.id.ic_share).performClick();
        Intent shared = nextStarted(slide).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("We suffer more in imagination than in reality.\n Hey"));
        // The pager's parent receives the author's image as its background once the image has
        // loaded; waitFor awaits that.
        ViewGroup background = (ViewGroup) pager.getParent();
        waitFor(() -> background.getBackground() instanceof BitmapDrawable);

        // With the static QuotesActivity.quotes cleared, the slider finishes at once. It can
        // therefore only show quotes a QuotesActivity has loaded.
        QuotesActivity.quotes = null;
        assertTrue(start(QuoteSlideActivity.class, new Intent(main, QuoteSlideActivity.class).putExtra("poetry_id", "q2")).isFinishing());
    }

    @Test
    public void favouritesSheetListsSharesAndRemoves() {
        FavouriteDbHelper favourites = new FavouriteDbHelper(main);
        // Two favourites are stored through the helper before the sheet opens, so the sheet lists
        // 2.
        favourites.addFavourite("q1", "Luck is what happens.", "a1", "Seneca");
        favourites.addFavourite("q2", "We suffer more.", "a1", "Seneca");
        main.findViewById(R.id.btn_favourites).performClick();
        idle();
        // The sheet is the DialogFragment tagged Favourites. getView builds its row 0 so the test
        // can click that row's buttons.
        ListView list = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Favourites")).getDialog().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.shareQuote).performClick();
        assertTrue(((Intent) nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Luck is what happens."));
        // Removing row 0 drops q1 from the store and, after idle, from the list (2 to 1); q2
        // remains.
        first.findViewById(R.id.removeFav).performClick();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(favourites.getPoetryById("q1"));
        assertTrue(favourites.getPoetryById("q2"));

        // After onUpgrade from version 1 to 2 on the open database, adding q1 must still succeed.
        favourites.onUpgrade(favourites.getWritableDatabase(), 1, 2);
        assertTrue(favourites.addFavourite("q1", "Luck is what happens.", "a1", "Seneca"));
    }

    @Test
    public void postPromptPostsAQuoteForReview() {
        // Row 1 opens the Post Poetry sheet, whose spinner lists both authors; index 1 is a2, as
        // the author_id check below shows.
        row(home(), 1).performClick();
        idle();
        DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("Post Poetry");
        Spinner authors = sheet.getDialog().findViewById(R.id.selector);
        assertEquals(2, authors.getAdapter().getCount());
        authors.setSelection(1);
        idle();
        EditText text = sheet.getDialog().findViewById(R.id.quote);
        // Submitting with no text sets an error on the field and writes nothing under
        // db_posted_quotes.
        sheet.getDialog().findViewById(R.id.submit).performClick();
        assertEquals("Quote text can not be empty!", text.getError());
        assertFalse(read("db_posted_quotes").getChildren().iterator().hasNext());

        // Leading and trailing spaces are trimmed before the quote is written, and the sheet
        // closes after posting.
        text.setText("  Nature does nothing in vain.  ");
        sheet.getDialog().findViewById(R.id.submit).performClick();
        idle();
        DataSnapshot posted = read("db_posted_quotes").getChildren().iterator().next();
        assertEquals("Nature does nothing in vain.", posted.child("quote").getValue(String.class));
        assertEquals("a2", posted.child("author_id").getValue(String.class));
        assertEquals("Quote posted for review.", ShadowToast.getTextOfLatestToast());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Post Poetry"));
    }

    @Test
    public void trendingHashtagsPreviewDownloadShareClose() throws Exception {
        // Port 0 lets the system pick a free local port. The handler answers any path with
        // PICTURE's bytes and their exact length, so h10's image is fetched over HTTP.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] png = Files.readAllBytes(PICTURE.toPath());
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hashtag.png";
        // Only h10 gets the HTTP address; the other hashtags keep the file URI.
        FirebaseDatabase.getInstance().getReference().child("db_hashtags").child("h10").child("image").setValue(url);
        View header = row(home(), 0);
        // The slide button starts a screen with type Trending Quotes. Strip item 10 then starts
        // TopQuoutesActivity, whose grid shows all 12 hashtags.
        header.findViewById(R.id.slide).performClick();
        assertEquals("Trending Quotes", nextStarted(main).getStringExtra("type"));
        row(header.findViewById(R.id.topQuotesList), 10).performClick();
        TopQuoutesActivity trending = start(TopQuoutesActivity.class, nextStarted(main));
        RecyclerView grid = trending.findViewById(R.id.topQuotesRecView);
        assertEquals(12, grid.getAdapter().getItemCount());
        // Grid row 0 is h10, as the download URL below confirms, so the preview loads from the
        // local server.
        row(grid, 0).performClick();
        PreviewStatusActivity preview = start(PreviewStatusActivity.class, nextStarted(trending));
        ImageView image = preview.findViewById(R.id.img_status);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        // The first tap asks for WRITE_EXTERNAL_STORAGE. The permission is granted before the
        // second tap, after which one download request is expected.
        preview.findViewById(R.id.btn_download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(preview).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(preview.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.findViewById(R.id.btn_download).performClick();
        DownloadManager downloads = (DownloadManager) preview.getSystemService(Context.DOWNLOAD_SERVICE);
        waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
        DownloadManager.Request request = null;
        // No request id is assumed: ids are tried upward from 0 until the shadow returns the one
        // recorded request.
        for (long id = 0; request == null; id++) {
            request = shadowOf(downloads).getRequest(id);
        }
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().contains("/" + Environment.DIRECTORY_DOWNLOADS + "/Phiilosophical-Quotes"));

        // Sharing hands the image over as a content URI from the app's own provider, at
        // images/shared_image.png.
        preview.findViewById(R.id.btn_share).performClick();
        Intent shared = nextStarted(preview);
        Uri stream = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://quotes.awesome.phelosophy.provider/images/shared_image.png", stream.toString());
        preview.findViewById(R.id.btn_close).performClick();
        assertTrue(preview.isFinishing());
        server.stop(0);

        // The server is stopped, and the query makes this address differ from the one loaded
        // before. This preview therefore has no image, and sharing shows the error toast.
        PreviewStatusActivity unloaded = start(PreviewStatusActivity.class, new Intent(main, PreviewStatusActivity.class).putExtra("image", url + "?gone"));
        unloaded.findViewById(R.id.btn_share).performClick();
        assertEquals("Sorrry, some error occured while sharing the image. please tey again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topAuthorsGridOpensAnAuthor() {
        main.findViewById(R.id.btn_top_authors).performClick();
        TopQuoutesActivity top = start(TopQuoutesActivity.class, nextStarted(main));
        RecyclerView grid = top.findViewById(R.id.topQuotesRecView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Row 1 of the top-authors grid is a2.
        row(grid, 1).performClick();
        Intent intent = nextStarted(top);
        assertEquals(QuotesActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a2", intent.getStringExtra("id"));
    }

    @Test
    public void adsFallBackWithoutPurchaseAndHideWithIt() {
        // Thirty quotes, q10 to q39. setValue replaces a1's children, so q1 and q2 are gone.
        Map<String, Object> many = new HashMap<>();
        for (int i = 10; i < 40; i++) {
            many.put("q" + i, Map.of("quote", "Quote " + i));
        }
        FirebaseDatabase.getInstance().getReference().child("db_quotes").child("a1").setValue(many);
        QuotesActivity quotes = openAuthor(2);
        RecyclerView list = quotes.findViewById(R.id.recyclerView);
        // Without a purchase there are 36 rows: 30 quotes and 6 ad rows, one at position 1 (view
        // type 1). The native ad view stays hidden because no native ad loads, and the banner
        // container gets an AdView instead.
        assertEquals(36, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(1));
        assertEquals(View.GONE, quotes.findViewById(R.id.adViewNative).getVisibility());
        assertTrue(((LinearLayout) quotes.findViewById(R.id.adView)).getChildAt(0) instanceof com.facebook.ads.AdView);
        quotes.onBackPressed();

        // Marking the purchase through AppHelper removes every ad row (30 remain) and leaves the
        // banner container empty.
        new AppHelper(main).setPurchsed(true);
        QuotesActivity purchased = openAuthor(2);
        assertEquals(30, ((RecyclerView) purchased.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.GONE, purchased.findViewById(R.id.adViewNative).getVisibility());
        assertEquals(0, ((LinearLayout) purchased.findViewById(R.id.adView)).getChildCount());
    }
}
