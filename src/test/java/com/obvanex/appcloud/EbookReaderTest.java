package com.obvanex.appcloud;

import static com.obvanex.appcloud.AppHost.ROOT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvanex.appcloud.activity.AppcloudActivity;
import com.obvanex.appcloud.activity.EbookReaderActivity;
import com.obvanex.appcloud.app_imusicapp4125.AppMain;
import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.ebook.BookPageFactory;
import com.obvanex.appcloud.util.GlobalConst;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackEnd;

/** J22 e-book: ebook.read → ReaderPanel → EbookReaderActivity (download, paging, page curl, position kept, end page). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EbookReaderTest {
	/**
	 * The book is served by the back end, so each open needs it running unless the book is already
	 * on disk.
	 */
	static final String BOOK_URL = ROOT + "ebook/lunyu.txt";
	/** The link of the stand-in's bookstore page (stubs/content/bookstore). */
	static final String READ_LINK = "internal:ebook.read({\"bookUrl\":\"" + BOOK_URL + "\",\"bookTitle\":\"论语\","
			+ "\"bookoptions\":{\"show_footer_page\":1,"
			+ "\"client_download_button\":{\"text\":\"下载全文\",\"href\":\"" + BOOK_URL + "\",\"show\":1},"
			+ "\"book_link_button\":{\"text\":\"更多好书\",\"href\":\"" + ROOT + "bookstore?appid=4125\",\"show\":1}}})";

	@After
	public void stopBackEnd() {
		BackEnd.stop();
	}

	@Test
	public void readDownloadsTheBookTurnsItsPagesAndReopensAtThePageLeft() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		ActivityController<EbookReaderActivity> reader = open(main, READ_LINK);
		View pageView = reader.get().findViewById(R.id.read_view);
		Bitmap first = shown(reader.get());

		// Dragging from x 300 to 20 turns forward; from 20 to 300 turns back.
		swipe(pageView, 300, 20);
		Bitmap second = shown(reader.get());
		assertFalse(second.sameAs(first));
		swipe(pageView, 20, 300);
		assertTrue(shown(reader.get()).sameAs(first));
		swipe(pageView, 300, 20);
		assertTrue(shown(reader.get()).sameAs(second));
		reader.pause().stop().destroy();

		// With the back end down the reopen must come from the stored book, at the page last
		// shown.
		BackEnd.stop();
		reader = open(main, READ_LINK);
		assertTrue(shown(reader.get()).sameAs(second));
	}

	@Test
	public void endPageButtonsDoWhatTheirOptionsSay() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		EbookReaderActivity reader = open(main, READ_LINK).get();
		View pageView = reader.findViewById(R.id.read_view);
		View endPage = reader.findViewById(R.id.read_next);
		// At most 20 turns, so the loop ends even if the end page never shows; the assertion then
		// fails.
		for (int i = 0; i < 20 && endPage.getVisibility() != View.VISIBLE; i++) {
			swipe(pageView, 300, 20);
		}
		assertEquals(View.VISIBLE, endPage.getVisibility());
		assertEquals("论语", ((TextView) reader.findViewById(R.id.book_name)).getText().toString());

		Button link = (Button) reader.findViewById(R.id.read_skip);
		assertEquals("更多好书", link.getText().toString());
		link.performClick();
		Intent window = shadowOf(reader).getNextStartedActivity();
		assertEquals(AppcloudActivity.class.getName(), window.getComponent().getClassName());
		assertEquals(ROOT + "bookstore?appid=4125", window.getStringExtra(GlobalConst.INTENT_ACTION_URL));
		Button download = (Button) reader.findViewById(R.id.read_download);
		assertEquals("下载全文", download.getText().toString());
		download.performClick();
		Intent browser = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(BOOK_URL, browser.getDataString());

		// Dragging back on the end page hides it and shows the text page again.
		swipe(endPage, 20, 300);
		AppHost.idleUntil(() -> pageView.getVisibility() == View.VISIBLE && endPage.getVisibility() == View.GONE);
		swipe(pageView, 300, 20);
		assertEquals(View.VISIBLE, endPage.getVisibility());
		reader.findViewById(R.id.read_back).performClick();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void failedDownloadShowsTheCodesMessageAndCloses() throws Exception {
		BackEnd.start();
		AppMain main = AppHost.startMain().get();
		// Run twice so a second failed read still closes and toasts, with nothing left over from
		// the first.
		for (int time = 0; time < 2; time++) {
			main.mSchemaProcesser.dealWithHref("internal:ebook.read({\"bookUrl\":\"" + ROOT + "ebook/missing.txt\",\"bookTitle\":\"缺书\"})");
			EbookReaderActivity reader = Robolectric.buildActivity(EbookReaderActivity.class,
					shadowOf(main).getNextStartedActivity()).setup().get();
			AppHost.idleUntil(() -> reader.isFinishing() && "电子书下载失败，请稍后重试!".equals(AppHost.toastText()));

			// The download progress dialog must be closed, not left over the finished activity.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Issue 3's rule: paging forward and back shows the same pages; a factory reopened at a saved position shows that page. */
	@Test
	public void pagesTurnedBackAreThePagesTurnedForwardAndASavedPositionReopens() throws Exception {
		String path = BackEnd.CONTENT + "/ebook/lunyu.txt";
		// A page 320 by 470 pixels, the same size draw() renders.
		BookPageFactory factory = new BookPageFactory(320, 470);
		factory.openbook(path, "论语");
		List<Bitmap> pages = new ArrayList<Bitmap>();
		List<Integer> begins = new ArrayList<Integer>();
		// The page is recorded before nextPage, so the loop stops without recording the page on
		// which islastPage turns true.
		while (!factory.islastPage()) {
			pages.add(draw(factory));
			begins.add(factory.getBufBegin());
			factory.nextPage();
		}
		// More than 3 pages, so index 2 exists and the back pass turns several pages.
		assertTrue(pages.size() > 3);

		// The first prePage after the forward pass is expected to land on the page at size - 2.
		for (int i = pages.size() - 2; i >= 0; i--) {
			factory.prePage();
			assertEquals(begins.get(i), (Integer) factory.getBufBegin());
			assertTrue(draw(factory).sameAs(pages.get(i)));
		}
		factory.prePage();
		assertTrue(factory.isfirstPage());

		int saved = begins.get(2);
		BookPageFactory reopened = new BookPageFactory(320, 470);
		// Begin and end both set to the saved offset before openbook, so the book opens on the
		// page starting there.
		reopened.setBufBegin(saved);
		reopened.setBufEnd(saved);
		reopened.openbook(path, "论语");
		assertTrue(draw(reopened).sameAs(pages.get(2)));
	}

	/** Follows a read link as the page would and runs the reader it starts until the book is shown. */
	private static ActivityController<EbookReaderActivity> open(AppMain main, String link) {
		main.mSchemaProcesser.dealWithHref(link);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(EbookReaderActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<EbookReaderActivity> reader = Robolectric.buildActivity(EbookReaderActivity.class, intent).setup();
		// The reader shows a dialog while it downloads; it closes once the book is shown.
		AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return reader;
	}

	/** A finger drawn across the page from x to x, near its bottom corner; then the turn's animation runs out. */
	private static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// y 400 is near the bottom, where the curl starts. Five moves 10 ms apart, then the lift
		// at 60 ms.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, 400, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 400, 0));
		// 1300 ms lets the turn's animation end before the page is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
	}

	/**
	 * The text of the page the reader shows: the window drawn, without the footer (its clock may turn between
	 * two looks) and the 20 px edges a finished turn shades.
	 */
	private static Bitmap shown(EbookReaderActivity reader) {
		View window = reader.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// Crops 20 px at each side and 30 px at the bottom. For a 320-wide window that leaves 280
		// px.
		return Bitmap.createBitmap(bitmap, 20, 0, bitmap.getWidth() - 40, bitmap.getHeight() - 30);
	}

	/** A page as the factory draws it, without the footer's clock. */
	private static Bitmap draw(BookPageFactory factory) {
		Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		factory.onDraw(new Canvas(bitmap));
		// 470 - 30 = 440 drops the footer, whose clock may change between draws.
		return Bitmap.createBitmap(bitmap, 0, 0, 320, 440);
	}
}
