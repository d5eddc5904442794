/*
 * Stand-in for the device that hosts the app: starts the content server stand-in, runs the
 * launcher activity in Robolectric, lets the splash pass to MainActivity, prints the titles the
 * home list loaded and draws the screen into target/home.png. Run by the README's start command.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.common.AppContent;
import com.mode.WebSummaryMode;
import com.quatator.koudailishi.MainActivity;
import com.quatator.koudailishi.R;
import com.quatator.koudailishi.WelcomeActivity;

import contentserver.ContentServer;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void start() throws Exception {
		ContentServer server = ContentServer.start(0);
		System.setProperty("koudai.server", server.url());
		AppContent.getInstance(RuntimeEnvironment.getApplication()).putGuideState(true);
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Three seconds of main-looper time pass at once, where a device would wait them out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) main
				.findViewById(R.id.lv_list)).getRefreshableView();
		// Unlike on a device, the main looper runs only when idled, so this polls up to 500 × 20
		// ms until rows follow the headers.
		for (int i = 0; i < 500 && list.getCount() <= list.getHeaderViewsCount(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof WebSummaryMode) {
				System.out.println(((WebSummaryMode) list.getItemAtPosition(i)).title);
			}
		}
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen drawn into target/home.png");
		server.stop();
	}
}
