/*
 * A test activity holding the views and fragments the tracking tests touch. onCreate builds a
 * vertical LinearLayout with a button, a check box, a fixed-height list of two rows and a
 * container that gets FeedFragment on a fresh start. Its listeners record that the app's own
 * handlers ran, and its two interfaces give the page name and the ignore switch.
 */
package satellite.yy.com;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import satellite.yy.com.lifecycle.ISatelliteIgnore;
import satellite.yy.com.lifecycle.ISatelliteInformation;

/**
 * A screen as an app has it: a button, a check box, a list and a support fragment. It is named
 * "Home", and ignored when started with the extra "ignored".
 */
public class HostActivity extends FragmentActivity implements ISatelliteInformation, ISatelliteIgnore {

    /**
     * Package-private so tests in this package can tap them directly.
     */
    Button button;
    CheckBox checkBox;
    ListView list;
    boolean buttonClicked;
    /**
     * -1 means no row clicked yet; a click stores the row's position.
     */
    int itemClicked = -1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        button = new Button(this);
        button.setText("Send");
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                buttonClicked = true;
            }
        });
        root.addView(button);

        checkBox = new CheckBox(this);
        checkBox.setText("Agree");
        checkBox.setOnClickListener(new View.OnClickListener() {
            // The listener does nothing. The box toggles its own checked state on click, and the
            // tracked name carries that state.
            @Override public void onClick(View v) {
            }
        });
        root.addView(checkBox);

        list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new String[] {"Apple", "Pear"}));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClicked = position;
            }
        });
        // A fixed height of 200 pixels gives the list room to lay out both rows, which tests reach
        // through getChildAt.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));

        FrameLayout container = new FrameLayout(this);
        // The id passed to add(1, ...) below as the fragment's container.
        container.setId(1);
        root.addView(container);
        setContentView(root);
        // On recreation the fragment manager restores FeedFragment, so adding it again would give
        // two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(1, new FeedFragment()).commit();
        }
    }

    @Override public String getTrackName(Activity pageObj) {
        return "Home";
    }

    @Override public boolean isIgnored() {
        // False unless the starting intent sets "ignored".
        return getIntent().getBooleanExtra("ignored", false);
    }

    /**
     * A support fragment, so the fragment lifecycle callbacks track it.
     */
    public static class FeedFragment extends Fragment implements ISatelliteInformation {
        @Override public String getTrackName(Activity pageObj) {
            return "Feed";
        }
    }

    /**
     * A platform fragment, which the support-library lifecycle callbacks don't see. Tests track it
     * by hand.
     */
    public static class PlatformFragment extends android.app.Fragment {
    }
}
