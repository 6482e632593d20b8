package com.solterix.spring.beta.service.biz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import testing.BackendRule;
import testing.FileHost;

@RunWith(RobolectricTestRunner.class)
public class BSFilesDownloadTest {

    @Test
    public void downloadsEachFileAndTellsTheResult() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> results = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter(BSFilesDownload.DOWNLOAD_ACTION));
        try (FileHost host = new FileHost(64 * 1024, false)) {
            File target = new File(app.getCacheDir(), "files/a.bin");
            ArrayList<BSFilesDownload.DownloadInfo> data = new ArrayList<>();
            data.add(info(host.url, target.getPath()));
            data.add(info("", target.getPath()));
            File missing = new File(app.getCacheDir(), "files/b.bin");
            data.add(info(host.url + ".gone", missing.getPath()));
            Intent start = new Intent(app, BSFilesDownload.class).putParcelableArrayListExtra("data", data);
            Robolectric.buildService(BSFilesDownload.class, start).create().startCommand(0, 1);

            BackendRule.idleUntil("results", () -> results.size() == 3);
            assertEquals(1, results.get(0).getIntExtra("result", 0));
            assertEquals(host.url, results.get(0).<BSFilesDownload.DownloadInfo>getParcelableExtra("info").getUrl());
            assertArrayEquals(host.file, Files.readAllBytes(target.toPath()));
            assertEquals(-1, results.get(1).getIntExtra("result", 0));
            assertEquals(-1, results.get(2).getIntExtra("result", 0)); // the host answers "not found"
            assertFalse(missing.exists());
        }
    }

    /** A DownloadInfo as it comes over a Parcel (its only way in): url, path, title. */
    private static BSFilesDownload.DownloadInfo info(String url, String path) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(url);
        parcel.writeString(path);
        parcel.writeString("文件");
        parcel.setDataPosition(0);
        return BSFilesDownload.DownloadInfo.CREATOR.createFromParcel(parcel);
    }
}
