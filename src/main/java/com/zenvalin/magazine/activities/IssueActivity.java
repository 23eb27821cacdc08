/*
 * Opens an issue for reading from two intent extras: a JSON book whose contents list the page
 * files, and the issue's folder name under the magazines directory. Each page file becomes a file
 * URI. PageAdapter builds a web view for a page only when the pager asks for that position. If the
 * JSON does not parse, a toast is shown and the screen closes.
 */
package com.zenvalin.magazine.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader: the pages of an extracted issue, one web view each, in a pager.
 */
public class IssueActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);

        Book book;
        try {
            book = Book.fromJSON(new JSONObject(getIntent().getStringExtra("com.zenvalin.magazine.BOOK_JSON_KEY")));
        } catch (JSONException e) {
            Toast.makeText(this, R.string.ISSUE_OPENING_FAILED_MESSAGE, Toast.LENGTH_LONG).show();
            finish();
            // Without this return the code below would read contents from a null book.
            return;
        }

        File issueDirectory = new File(AppConfiguration.getMagazinesDirectory(),
                getIntent().getStringExtra("com.zenvalin.magazine.ISSUE_NAME"));
        // For example, contents ["cover.html", "p1.html"] give two pages, each the file URI of
        // that name inside the issue's folder.
        List<String> pageUrls = new ArrayList<>();
        for (String page : book.getContents()) {
            pageUrls.add(Uri.fromFile(new File(issueDirectory, page)).toString());
        }

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PageAdapter(pageUrls));
    }

    /**
     * Hands the pager one web view per URL, and each view is its own key object, which is why
     * isViewFromObject compares by identity.
     */
    private static class PageAdapter extends PagerAdapter {

        private final List<String> mPageUrls;

        PageAdapter(List<String> pageUrls) {
            mPageUrls = pageUrls;
        }

        @Override
        public int getCount() {
            return mPageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            WebView webView = new WebView(container.getContext());
            // Off by default from API 30; the pages lie in the app's files.
            webView.getSettings().setAllowFileAccess(true);
            // A plain client keeps links followed by a page inside this view.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(mPageUrls.get(position));
            container.addView(webView);
            return webView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Views the pager lets go of are removed here and built again by instantiateItem when
            // the reader returns to that page.
            container.removeView((View) object);
        }
    }
}
