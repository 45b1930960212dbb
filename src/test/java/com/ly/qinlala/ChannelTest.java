/*
 * Drives the channel screens against the test server's seeded data, then checks both what the
 * screens show and what the server's store holds afterwards. Each test logs a seeded user in and
 * opens screens with the intents the app itself starts. It acts on rows and popups with
 * performClick or performItemClick and lets settle run pending callbacks before asserting.
 * Publishing tests answer the picker with small files written to the cache directory, then inspect
 * the newest stored post.
 */
package com.ly.qinlala;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ly.qinlala.act.PublicQchannelAct;
import com.ly.qinlala.act.QChannelAct;
import com.ly.qinlala.act.QcADAct;
import com.ly.qinlala.frag.QChannelFrag;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The community channel: like (Q2), comment and reply (Q3), publishing (Q4), my posts (Q5), opening a post (Q6). */
public class ChannelTest extends AppTest {

    /** 我的微播 as MineFrag opens it, for a seeded user. */
    private QChannelAct myPosts(String phone) throws Exception {
        // Logs in first so the screen loads that user's posts.
        login(phone);
        return open(QChannelAct.class);
    }

    private static ListView list(Activity a) {
        // The adapterView id marks a pull container; find returns the ListView inside it.
        return find(a.findViewById(R.id.adapterView), ListView.class);
    }

    private void click(View v) {
        v.performClick();
        settle();
    }

    private View popup(int id) {
        // Reads from the most recent popup window, so callers must open the popup first.
        PopupWindow p = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView().findViewById(id);
    }

    private Map<String, Object> post(long id) {
        // Reads the post straight from the server's store to see what the requests changed.
        return server.store.byId("posts", id);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> rows(Map<String, Object> post, String key) {
        // Unchecked cast: the store keeps nested rows as lists of maps.
        return (List<Map<String, Object>>) post.get(key);
    }

    @Test
    public void myPostsShowOnlyMine() throws Exception {
        QChannelAct a = myPosts("13800000001");
        // This seeded user has exactly one post, shown with its author name and text.
        assertEquals(1, list(a).getAdapter().getCount());
        View row = list(a).getChildAt(0);
        assertEquals("小明同学", text(row, R.id.q_name));
        assertEquals("第一次完整弹完《致爱丽丝》", text(row, R.id.q_con));

        // A user with no posts sees the empty page and its prompt instead of rows.
        QChannelAct none = myPosts("13800000005");
        assertEquals(0, list(none).getAdapter().getCount());
        assertEquals("还没有动态，快去发布一条吧", text(none.findViewById(R.id.empty_page), R.id.empty_text));
    }

    @Test
    public void likeAndUnlike() throws Exception {
        QChannelAct a = myPosts("13800000001");
        click(list(a).getChildAt(0).findViewById(R.id.q_zhan));
        // After the tap, the server lists user 1 as the first liker of post 4, and the row's like
        // list shows the name followed by a comma.
        assertEquals(1L, rows(post(4), "thumbsUpNames").get(0).get("id"));
        assertEquals("小明同学,", text(list(a).getChildAt(0), R.id.q_z_list));

        // reopened, the server tells the screen the post is liked, so the same tap unlikes it
        QChannelAct again = open(QChannelAct.class);
        // On a reopened screen the same tap removes the like, and the like area hides once no
        // likes remain.
        click(list(again).getChildAt(0).findViewById(R.id.q_zhan));
        assertTrue(rows(post(4), "thumbsUpNames").isEmpty());
        assertEquals(View.GONE, list(again).getChildAt(0).findViewById(R.id.zan_lay).getVisibility());
    }

    @Test
    public void commentAndReply() throws Exception {
        QChannelAct a = myPosts("13800000001");
        click(list(a).getChildAt(0).findViewById(R.id.q_pl));
        // Sending empty text is refused with a toast.
        click(popup(R.id.pop_pl_send));
        assertEquals("请输入评价内容", toast());
        ((TextView) popup(R.id.pop_pl_con)).setText("谢谢大家");
        click(popup(R.id.pop_pl_send));
        // The new comment is appended last in the post's comment list.
        List<Map<String, Object>> cs = rows(post(4), "comment");
        assertEquals("小明同学", cs.get(cs.size() - 1).get("issueName"));
        ListView comments = (ListView) list(a).getChildAt(0).findViewById(R.id.list_zan);
        // Index 1, because the comment already on the post occupies row 0.
        assertEquals("小明同学: 谢谢大家", text(comments.getChildAt(1), R.id.q_tx_con));

        // a reply to the teacher's comment
        click(comments.getChildAt(0));
        // Tapping an existing comment turns the input into a reply, and the hint names whom it
        // answers.
        assertEquals("回复：张老师", ((TextView) popup(R.id.pop_pl_con)).getHint().toString());
        ((TextView) popup(R.id.pop_pl_con)).setText("谢谢老师");
        click(popup(R.id.pop_pl_send));
        Map<String, Object> reply = cs.get(cs.size() - 1);
        // The reply points at comment id 2, stored as a string, with its text in the deail field.
        assertEquals("2", reply.get("parentId"));
        assertEquals("谢谢老师", reply.get("deail"));
        comments = (ListView) list(a).getChildAt(0).findViewById(R.id.list_zan);
        // Reply rows show the replier, the target and the text on one line.
        assertEquals("小明同学 回复 张老师 :谢谢老师", text(comments.getChildAt(2), R.id.q_tx_con));
    }

    /** PublicQchannelAct as the 发布 button of 我的微播 starts it (after the permission check). */
    private PublicQchannelAct publisher() throws Exception {
        QChannelAct q = myPosts("13800000001");
        click(q, R.id.i_public);
        // The button only starts the publisher through an intent; the test then opens that intent
        // itself.
        Intent in = next(q);
        assertEquals(PublicQchannelAct.class.getName(), in.getComponent().getClassName());
        return open(PublicQchannelAct.class, in);
    }

    /** Taps the add slot, picks picture or video in the popup and answers the system picker with files. */
    private void pick(PublicQchannelAct a, int choice, String... names) throws Exception {
        // Cell 0 of the grid is the add slot before any media is picked.
        click(((GridView) a.findViewById(R.id.gridview)).getChildAt(0));
        click(popup(choice));
        // The chosen popup entry must start a GET_CONTENT picker for a result.
        ShadowActivity.IntentForResult req = Shadows.shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        Intent data = new Intent();
        for (String n : names) {
            File f = new File(a.getCacheDir(), n);
            try (FileOutputStream o = new FileOutputStream(f)) {
                // Each file gets four bytes, the last being the name length, so files with names
                // of different lengths differ in content.
                o.write(new byte[]{1, 2, 3, (byte) n.length()});
            }
            // The first file creates the ClipData and the rest are added to it, giving a
            // multi-select result.
            if (data.getClipData() == null) data.setClipData(ClipData.newRawUri(n, Uri.fromFile(f)));
            else data.getClipData().addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        // Delivers the files back as if the picker returned OK.
        Shadows.shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        settle();
    }

    private void publish(PublicQchannelAct a, String text) throws Exception {
        type(a, R.id.et_content, text);
        click(a, R.id.send_p);
        // Waits up to 100 rounds of 100ms looper time plus a short sleep for the upload and post
        // requests; a successful publish closes the activity.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("published and closed", a.isFinishing());
    }

    private Map<String, Object> newest() {
        List<Map<String, Object>> posts = server.store.t("posts");
        return posts.get(posts.size() - 1);
    }

    @Test
    public void publishPictures() throws Exception {
        PublicQchannelAct a = publisher();
        pick(a, R.id.ck_pic, "a.png", "b.png");
        // Two pictures plus the add slot give three grid cells.
        assertEquals(3, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());
        publish(a, "新买的电钢琴");
        Map<String, Object> p = newest();
        assertEquals(1L, p.get("userId"));
        assertEquals("新买的电钢琴", p.get("deail"));
        assertEquals(2, rows(p, "picList").size());
        // Uploaded files get a generated u-prefixed name under /files/ that keeps the original
        // extension.
        assertTrue(Store.s(rows(p, "picList").get(0), "productUrl").matches("/files/u\\d+_\\w+\\.png"));

        QChannelAct mine = open(QChannelAct.class);
        assertEquals("新买的电钢琴", text(list(mine).getChildAt(0), R.id.q_con));
    }

    @Test
    public void publishVideo() throws Exception {
        PublicQchannelAct a = publisher();
        pick(a, R.id.ck_vid, "clip.mp4");
        publish(a, "练琴视频");
        Map<String, Object> p = newest();
        assertTrue(Store.s(p, "videoUrl").matches("/files/u\\d+_\\w+\\.mp4"));
        // A video post also gets a jpg cover image and no pictures.
        assertTrue(Store.s(p, "firstFigure").matches("/files/u\\d+_\\w+\\.jpg"));
        assertTrue(rows(p, "picList").isEmpty());
    }

    @Test
    public void emptyOrMixedPostsAreRefused() throws Exception {
        PublicQchannelAct a = publisher();
        click(a, R.id.send_p);
        // Text is checked before media, so this toast comes first.
        assertEquals("请输入分享内容", toast());
        type(a, R.id.et_content, "只有文字");
        click(a, R.id.send_p);
        // With text but no media, at least one picture is required.
        assertEquals("请至少选择一张图片", toast());

        pick(a, R.id.ck_vid, "clip.mp4");
        // After a video is picked, the first cell is tapped again to try adding more media.
        click(((GridView) a.findViewById(R.id.gridview)).getChildAt(0));
        click(popup(R.id.ck_pic));
        assertEquals("不能同时选择图片和视频", toast());
        click(((GridView) a.findViewById(R.id.gridview)).getChildAt(0));
        click(popup(R.id.ck_vid));
        assertEquals("视频只能发送一条哟", toast());
        // None of the refused attempts created a post; the store still holds its six seeded posts.
        assertEquals(6, server.store.t("posts").size());
    }

    @Test
    public void openPostAndViewPictures() throws Exception {
        QChannelAct q = myPosts("13800000001");
        click(list(q).getChildAt(0));
        Intent in = next(q);
        assertEquals(QcADAct.class.getName(), in.getComponent().getClassName());
        QcADAct a = open(QcADAct.class, in);
        // The post text is rendered in a WebView, and the last loadDataWithBaseURL call holds it.
        assertTrue(Shadows.shadowOf((WebView) a.findViewById(R.id.web_ad)).getLastLoadDataWithBaseURL().data
                .contains("致爱丽丝"));
        GridView pics = (GridView) a.findViewById(R.id.list_gv);
        pics.performItemClick(pics.getChildAt(0), 0, 0);
        Dialog viewer = ShadowDialog.getLatestDialog();
        // Tapping a picture opens a viewer dialog.
        assertTrue(viewer.isShowing());
    }

    @Test
    public void openAdFromTheChannelTab() throws Exception {
        login("13800000001");
        MainActivity m = open(MainActivity.class);
        // Tab index 1 shows the channel fragment; tablayout is a static field of MainActivity.
        MainActivity.tablayout.setCurrentTab(1);
        settle();
        QChannelFrag f = null;
        // The fragment is found by type among those attached to the activity.
        for (Fragment x : m.getSupportFragmentManager().getFragments()) if (x instanceof QChannelFrag) f = (QChannelFrag) x;
        // Row 0 of the channel list is the ad entry.
        View ad = find(f.getView().findViewById(R.id.adapterView), ListView.class).getChildAt(0);
        assertEquals("暑期钢琴集训营火热招生", text(ad, R.id.qcad_text));
        click(ad);
        QcADAct a = open(QcADAct.class, next(m));
        assertTrue(Shadows.shadowOf((WebView) a.findViewById(R.id.web_ad)).getLastLoadDataWithBaseURL().data.contains("报名即送乐理课"));
        GridView pics = (GridView) a.findViewById(R.id.list_gv);
        pics.performItemClick(pics.getChildAt(1), 1, 1);
        ViewGroup viewer = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The viewer's counter reads 2/2 for the second of two pictures; it is the second child of
        // the first view in the dialog's content.
        assertEquals("2/2", ((TextView) ((ViewGroup) viewer.getChildAt(0)).getChildAt(1)).getText().toString());
    }

    @Test
    public void openVideoPost() throws Exception {
        QChannelAct q = myPosts("13800000004");
        GridView media = (GridView) list(q).getChildAt(0).findViewById(R.id.list_gv);
        media.performItemClick(media.getChildAt(0), 0, 0);
        Intent view = next(q);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A video cell starts an ACTION_VIEW intent with the server's absolute file URL, not an
        // in-app viewer.
        assertEquals(server.base() + "/files/qc_v3.mp4", view.getDataString());
    }
}
