/*
 * Sets up the support action bar and the app language for activities built on it. The first
 * updateActionBar overload keeps the standard bar with the app title. The second installs the
 * custom action_bar layout with the title showing and the subtitle hidden. The third only rewrites
 * the title and subtitle of the custom view already on the bar, so it needs the second overload to
 * have run first. updateLang() reads the saved "lang" preference and hands it to
 * updateLang(String), which changes the locale of the base context's resources.
 */
package com.talterel.isro.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talterel.isro.R;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * Holds whatever getSupportActionBar returned on the latest updateActionBar call; it is null
     * when the activity has no action bar.
     */
    public ActionBar actionBar;
    /**
     * Set to true by updateLang(String) each time a locale is applied; nothing in this class sets
     * it back to false.
     */
    public boolean isUpdateLang;
    public LayoutInflater inflater;

    /**
     * Every updateActionBar overload calls this first, so inflater is ready before the custom
     * layout is inflated.
     */
    public void initComponents(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void updateActionBar(Context context, boolean isHomeEnabled) {
        initComponents(context);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled);//boolean as parameter
            actionBar.setDisplayShowHomeEnabled(isHomeEnabled);//boolean as parameter
            actionBar.setTitle(R.string.title);
        }

    }

    public void updateActionBar(Context context, boolean displayHomeAsUpEnabled, boolean displayAppIcon) {
        initComponents(context);
        // With no parent, the root's layout params in the XML are not applied; setCustomView below
        // attaches the view to the bar.
        View customView = inflater.inflate(R.layout.action_bar, null);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // setDisplayOptions with a single flag replaces all display options, which clears the
            // home, title and up flags; the calls after it turn back on only what is wanted.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setCustomView(customView);
            // Passing false leaves the up arrow off, as the display options above cleared it.
            if (displayHomeAsUpEnabled)
                actionBar.setDisplayHomeAsUpEnabled(true);//boolean as parameter
            if (displayAppIcon) {
                ImageView homeIcon = (ImageView) customView.findViewById(R.id.imageViewActionBar);
                homeIcon.setImageResource(R.mipmap.ic_launcher);
                homeIcon.setVisibility(View.VISIBLE);
            }
            TextView title = (TextView) customView.findViewById(R.id.title_text);
            title.setText(R.string.title);
            title.setVisibility(View.VISIBLE);

            TextView subtitle = (TextView) customView.findViewById(R.id.subtitle_text);
            // Stays hidden until the third overload gives it text.
            subtitle.setVisibility(View.GONE);
        }

    }


    public void updateActionBar(Context context, String strTitle, String strSubtitle) {
        initComponents(context);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Reuses the view installed by the second overload and expects its root to be a
            // RelativeLayout; no new layout is inflated here.
            RelativeLayout customView = (RelativeLayout) actionBar.getCustomView();
            TextView title = (TextView) customView.findViewById(R.id.title_text);
            title.setText(strTitle);
            title.setVisibility(View.VISIBLE);

            TextView subtitle = (TextView) customView.findViewById(R.id.subtitle_text);
            subtitle.setText(strSubtitle);
            subtitle.setVisibility(View.VISIBLE);

        }

    }


    public void updateLang(String strLang) {
        isUpdateLang = true;
        Configuration config = getBaseContext().getResources().getConfiguration();
        // Built from a language code only, so "fr" gives French with no country part.
        Locale locale = new Locale(strLang);
        // Also changes the JVM default, so formatting that relies on Locale.getDefault follows the
        // new language.
        Locale.setDefault(locale);
        config.locale = locale;
        // Later resource lookups through the base context use the new locale; text already set on
        // views stays as it is.
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    public void updateLang() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration config = getBaseContext().getResources().getConfiguration();
        // The empty default means that with no saved choice the locale is left alone.
        String strLang = settings.getString("lang", "");
        // Example: saved "fr" while the current language is "en" applies French; saved "en" while
        // on "en" skips the update, and isUpdateLang is not set.
        if (!"".equals(strLang) && !config.locale.getLanguage().equals(strLang)) {
            updateLang(strLang);
        }
    }
}
