package com.galvetia.mahemdabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class QuestionPaperTest extends AppTest {

    private RecyclerView open(String papers) throws Exception {
        server.answer("/questionpapers", papers);
        QuestionPaper activity = Robolectric.buildActivity(QuestionPaper.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void listsTheUsersPapersWithNameSenderAndThumbnailPopup() throws Exception {
        RecyclerView list = open("[{'id':1,'name':'Maths Paper','fromuser':'Asha Patel','timestamp':'2026-12-01'},"
                + "{'id':2,'name':'Science Paper at http://school.test/science','fromuser':'Ravi Shah','timestamp':'2026-12-02'}]");

        assertEquals("userid=" + UID, server.last("/questionpapers").query);
        assertTrue(Ui.texts(list).containsAll(Arrays.asList("Maths Paper", "Asha Patel", "2026-12-01",
                "Science Paper at http://school.test/science", "Ravi Shah", "2026-12-02")));
        TextView linked = list.getChildAt(1).findViewById(R.id.name);
        assertEquals("http://school.test/science", linked.getUrls()[0].getURL());

        list.getChildAt(1).findViewById(R.id.thumbnail).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void documentButtonShowsOnlyForADocumentAndOpensIt() throws Exception {
        String doc = server.url("/files/maths.pdf");
        server.answer("/files/maths.pdf", "%PDF");
        RecyclerView list = open("[{'id':1,'name':'Maths Paper','fromuser':'Asha','docexist':1,'doc_url':'" + doc + "'},"
                + "{'id':2,'name':'Science Paper','fromuser':'Ravi','docexist':0}]");

        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.urlbtn).getVisibility());
        View button = list.getChildAt(0).findViewById(R.id.urlbtn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        Intent opened = nextStarted();
        assertEquals(Document_view.class.getName(), opened.getComponent().getClassName());
        assertEquals(doc, opened.getStringExtra("fileurl"));
        Document_view viewer = Robolectric.buildActivity(Document_view.class, opened).setup().get();
        WebView page = (WebView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(doc, shadowOf(page).getLastLoadedUrl());
    }
}
