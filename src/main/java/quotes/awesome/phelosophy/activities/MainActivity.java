/*
 * Home screen that keeps a live listener on "db_authours". On each change it rebuilds the whole
 * list: two header strings, then every author that deserializes, each given its database key as
 * its id. Three buttons act on the screen. Two show the shared QuoteActionSheet, with an "action"
 * argument for favourites or with no arguments for sign in. The third starts TopQuoutesActivity
 * with a "type" extra. The static appContext and MainAdapter.context point back to this activity
 * on create and on resume, and onDestroy removes the listener through the same path.
 */
package quotes.awesome.phelosophy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import quotes.awesome.phelosophy.R;
import quotes.awesome.phelosophy.adapters.MainAdapter;
import quotes.awesome.phelosophy.fragments.QuoteActionSheet;
import quotes.awesome.phelosophy.models.Author;

/**
 * The launcher: the categories header, the post prompt and the authors of "db_authours", with
 * buttons for the favourites sheet, the sign-in sheet and the top authors.
 */
public class MainActivity extends AppCompatActivity {

    /** Set in onCreate; QuoteActionSheet uses it as its Activity. */
    public static Context appContext;
    /**
     * Kept so onDestroy detaches exactly the listener added in onCreate.
     */
    private ValueEventListener authorsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = this;

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the first onDataChange fills it.
        MainAdapter adapter = new MainAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);

        // addValueEventListener fires once with the current data and again on every change below
        // the node, so the list follows other editors' changes.
        authorsListener = FirebaseDatabase.getInstance().getReference().child("db_authours").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A fresh list per snapshot means deleted authors disappear. The headers take
                // positions 0 and 1, and authors start at 2.
                ArrayList<Object> items = new ArrayList<>();
                items.add(getString(R.string.lbl_categories));
                items.add(getString(R.string.post_a_poetry));
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Author author = snapshot.getValue(Author.class);
                    // getValue returns null for a child that holds no value, and such a child is
                    // skipped.
                    if (author != null) {
                        // The key is not among the stored fields, so the id is set from it here.
                        author.setId(snapshot.getKey());
                        items.add(author);
                    }
                }
                adapter.setItems(items);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        findViewById(R.id.btn_favourites).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuoteActionSheet sheet = QuoteActionSheet.newInstance();
                Bundle bundle = new Bundle();
                // Only this button passes an "action" argument; the sign-in button shows the same
                // sheet with none.
                bundle.putString("action", getString(R.string.fav));
                sheet.setArguments(bundle);
                sheet.show(getSupportFragmentManager(), "Favourites");
            }
        });
        findViewById(R.id.btn_signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag "Sign in" is how the tests find this sheet afterwards.
                QuoteActionSheet.newInstance().show(getSupportFragmentManager(), "Sign in");
            }
        });
        findViewById(R.id.btn_top_authors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, TopQuoutesActivity.class);
                intent.putExtra("type", getString(R.string.top_authors));
                startActivity(intent);
            }
        });
    }

    /** A home opened later may have taken the statics; the home on screen takes them back. */
    @Override
    protected void onResume() {
        super.onResume();
        appContext = this;
        MainAdapter.context = this;
    }

    /** The home list stops listening with the screen. */
    @Override
    protected void onDestroy() {
        // Uses the same path as onCreate, so this detaches the registered listener and no later
        // onDataChange reaches the finished activity's adapter.
        FirebaseDatabase.getInstance().getReference().child("db_authours").removeEventListener(authorsListener);
        super.onDestroy();
    }
}
