package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okserver.download.DownloadInfo;
import com.solterix.spring.beta.biz.mdata.bean.BnV2GameAppBrief;
import com.solterix.spring.beta.content.chub.DownState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.share.util.operation.AppDownloadState;
import app.share.util.operation.DownloadHub;
import testing.BackendRule;
import testing.FileHost;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void aGameDownloadPausesAndResumesWhereItStopped() throws Exception {
        // The manager reads its saved tasks in the background when first made: let that be done.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DownloadManager manager = DownloadManager.getInstance();
        ShadowPausedAsyncTask.overrideExecutor(null);
        try (FileHost host = new FileHost(256 * 1024, true)) {
            BnV2GameAppBrief game = new BnV2GameAppBrief();
            game.setDownload_url(host.url);
            game.setPkgname("com.example.game");
            List<AppDownloadState> states = new CopyOnWriteArrayList<>();
            // As the game page's download button does: attach by url, then resume to download.
            DownloadHub.DownloadOperator button = DownloadHub.getInstance().newOperator((value, state, id) -> states.add(state));
            button.attach(host.url, game);
            button.resume();
            confirmMobileData(states);
            BackendRule.idleUntil("half the file", () -> manager.findTask(host.url) != null
                    && manager.findTask(host.url).getDownloadedBytes() == host.file.length / 2);

            button.pause();
            host.release();
            DownloadInfo task = manager.findTask(host.url);
            BackendRule.idleUntil("pause", () -> task.getStatus() == DownloadInfo.PAUSE);
            assertEquals(host.file.length / 2, new File(task.getTargetPath()).length());

            button.resume();
            confirmMobileData(states);
            BackendRule.idleUntil("download", () -> states.get(states.size() - 1).getState() == DownState.DOWN_ED);
            assertEquals(Arrays.asList("", "bytes=" + host.file.length / 2 + "-"), host.ranges);
            assertArrayEquals(host.file, Files.readAllBytes(new File(manager.getFilePath(host.url)).toPath()));
        }
    }

    /** On mobile data (Robolectric's network) the hub asks first, as the button's dialog does; the user goes on. */
    private static void confirmMobileData(List<AppDownloadState> states) {
        shadowOf(Looper.getMainLooper()).idle();
        AppDownloadState last = states.get(states.size() - 1);
        assertEquals(DownState.INTERVENTION, last.getState());
        last.runInterpose();
    }
}
