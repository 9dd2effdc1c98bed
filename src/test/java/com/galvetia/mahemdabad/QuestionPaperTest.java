package com.galvetia.mahemdabad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QuestionPaperTest extends AppTest {

    @Test
    public void listsTheUsersPapersWithNameAndSender() throws Exception {
        server.answer("/questionpapers", "[{'id':1,'name':'Maths Paper','fromuser':'Asha Patel','timestamp':'2026-12-01'},"
                + "{'id':2,'name':'Science Paper','fromuser':'Ravi Shah','timestamp':'2026-12-02'}]");
        QuestionPaper activity = Robolectric.buildActivity(QuestionPaper.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        waitUntil(() -> list.getChildCount() == 2);

        assertEquals("userid=" + UID, server.last("/questionpapers").query);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Maths Paper", "Asha Patel", "Science Paper", "Ravi Shah")));
    }
}
