/*
 * Mutable record of one upload that the steps read and write, and that fail and advance copy to
 * listeners. State and previous state are read and written under the object's lock. The remaining
 * fields are plain public fields set without it. clone is Object.clone, so each copy shares its
 * BnQnInfo and UploadError references with the original.
 */
package app.velvelin.steps;

import com.solterix.spring.beta.biz.mdata.bean.BnQnInfo;
import com.solterix.spring.beta.service.biz.velvelin.GameUpState;

/**
 * Holds the data (e.g File Path, Game Name, ...) and state of one game upload
 */
public class UploadContext implements Cloneable {

    public double progress;
    public GameUpState state, previousState;

    public final String packageName;
    public final String filePath;
    public final String gameName;
    public String md5;
    public String version;

    public String errorMessage;

    public UploadError error;

    public BnQnInfo uploadInfo;

    public UploadContext(String gameName, String filePath, String pkgName, String gameVer) {
        this.state = GameUpState.IDLE;
        // Starting with both fields IDLE makes hasStateChanged false until the first setState with
        // a different value.
        this.previousState = state;
        this.gameName = gameName;
        this.packageName = pkgName;
        this.filePath = filePath;
        this.version = gameVer;
    }

    public String getErrorMessage() {
        // Never returns null, so callers can show the message without a check.
        return errorMessage == null ? "" : errorMessage;
    }

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double value) {
        this.progress = value;
    }

    public BnQnInfo getUploadInfo() {
        return uploadInfo;
    }

    public void setUploadInfo(BnQnInfo info) {
        this.uploadInfo = info;
    }

    public GameUpState getState() {
        synchronized (this) {
            return state;
        }
    }

    public void setState(GameUpState state) {
        synchronized (this) {
            // Previous and current state change together under the lock, so hasStateChanged, which
            // takes the same lock, sees both updated at once.
            this.previousState = this.state;
            this.state = state;
        }
    }

    public boolean hasStateChanged() {
        // Compares only the last two states: calling setState(MD5) twice in a row makes this false
        // after the second call.
        synchronized (this) {
            return previousState != state;
        }
    }

    public void setError(UploadError err) {
        this.error = err;
        // A null error clears error but keeps the previous message.
        if (err != null) {
            this.setErrorMessage(err.message);
        }
    }

    public UploadError getError() {
        return error;
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public String toString() {
        return "GINFO: " + gameName + " - " + state;
    }

    @Override
    public UploadContext clone() throws CloneNotSupportedException {
        return (UploadContext) super.clone();
    }

}
