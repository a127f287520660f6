package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.idleFor;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.fragment.ReadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15: the knowledge list of the discover page and an article. */
@RunWith(RobolectricTestRunner.class)
public class KownleageActivityTest {

    @Test
    public void knowledgeItemOpensItsArticle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.page)).setCurrentItem(2);
        idleFor(500);
        click(ReadFragment.getInstance().getView().findViewById(R.id.layout2));
        Intent intent = nextStarted();
        assertEquals(KownleageActivity.class.getName(), intent.getComponent().getClassName());
        KownleageActivity page = Robolectric.buildActivity(KownleageActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.listview);
        assertEquals(4, list.getAdapter().getItemCount());
        TextView second = list.getChildAt(1).findViewById(R.id.name);
        assertEquals("什么时候喝水最好", second.getText().toString());
        click(list.getChildAt(1));
        intent = nextStarted();
        assertEquals(KownleageDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2.txt", intent.getStringExtra("filename"));
        KownleageDetailActivity article = Robolectric.buildActivity(KownleageDetailActivity.class, intent).setup().get();
        assertEquals("什么时候喝水最好", ((TextView) article.findViewById(R.id.title)).getText().toString());
        String text = ((TextView) article.findViewById(R.id.content)).getText().toString();
        assertTrue(text.startsWith("早上起床后：喝一杯温水，补充夜间流失的水分。\r\n"));
    }
}
