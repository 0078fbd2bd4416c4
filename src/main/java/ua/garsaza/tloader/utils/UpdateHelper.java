/*
 * Checks the update server for new firmware that matches the configured device, and downloads a
 * chosen image into a cache directory. requestServerForUpdate builds a request from MainConfig
 * through createRequestBody and createDeviceInstance, sends it through the Retrofit API and
 * reports progress and the outcome to OnUpdateCheckListener. downloadUpdate is a separate step: it
 * fetches a URL, such as one passed to onUpdateExists, with its own OkHttp client and hands the
 * saved file to OnDownloadUpdateListener. The static call field holds the latest update check so
 * that shutdown can cancel it; downloads are not tracked there.
 */
package ua.garsaza.tloader.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

import ua.garsaza.tloader.Failurable;
import ua.garsaza.tloader.Failure;
import ua.garsaza.tloader.api.ApiStore;
import ua.garsaza.tloader.api.update_model.Device;
import ua.garsaza.tloader.api.update_model.Request;
import ua.garsaza.tloader.api.update_model.Response;
import ua.garsaza.tloader.api.update_model.Revision;
import ua.garsaza.tloader.api.update_model.Version;
import ua.garsaza.tloader.data.interfaces.MainConfig;

/**
 * A class that checks the server for firmware updates and downloads them
 */

public final class UpdateHelper {

    public static final int RC_PERMS = 123;

    private static final String UPDATE_ACTION = "update_sw";
    /**
     * Only the most recently started check is kept here; starting another check overwrites it, so
     * shutdown can cancel only that one.
     */
    private static Call<Response> call;

    private UpdateHelper() {
    }

    /**
     * Returns null when createDeviceInstance cannot build a device, and requestServerForUpdate
     * reports that as an UPDATE_CHECK failure.
     */
    private static Request createRequestBody(@Nonnull MainConfig config) {
        Device device = createDeviceInstance(config);
        if (device == null) {
            return null;
        }
        Request request = new Request();
        request.setAction(UPDATE_ACTION);
        request.setDevice(device);
        return request;
    }

    public static void requestServerForUpdate(@Nonnull MainConfig config,
                                              @Nullable OnUpdateCheckListener listener) {
        Request request = createRequestBody(config);
        if (request == null) {
            // A request that cannot be built fails before onUpdateCheckStarted, so in this case
            // the listener gets no started/finished pair.
            if (listener != null) {
                listener.onFailure(Failure.UPDATE_CHECK);
            }
            return;
        }
        if (listener != null) {
            listener.onUpdateCheckStarted();
        }
        call = ApiStore.getTirasApi().updateDevice(request);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                // Finished is signalled before any outcome callback, on every response path.
                if (listener != null) {
                    listener.onUpdateCheckFinished();
                }
                // Only an HTTP success whose body carries status "0" counts as an answer; any
                // other status, or an empty body, is reported as a CONNECTION failure.
                if (response.isSuccessful() && response.body() != null && response.body().getStatus().equals("0")) {
                    Response outputResponse = response.body();
                    Revision revision = outputResponse.getUpdate_sw().getRevision();
                    Version version = outputResponse.getUpdate_sw().getVersion();

                    String url;
                    String ver;
                    String size;
                    // A version URL takes precedence over a revision URL; when neither has a URL,
                    // the device is reported as up to date.
                    if (version.getUrl() != null) {
                        url = version.getUrl();
                        ver = version.getVer();
                        size = version.getSize();
                    } else if (revision.getUrl() != null) {
                        url = revision.getUrl();
                        size = revision.getSize();
                        ver = revision.getVer();
                    } else {
                        if (listener != null) {
                            listener.onUpToDate();
                        }
                        return;
                    }
                    // The model code taken from the offered version string must equal the
                    // configured model id written in decimal (model id 5 must give "5"); otherwise
                    // the offer is rejected as a SERVER failure.
                    String modelCode = StrHelper.getModelCode(ver);
                    if (!modelCode.equals(Integer.toString(config.getConfigType().modelId))) {
                        if (listener != null) {
                            listener.onFailure(Failure.SERVER);
                        }
                        return;
                    }
                    if (listener != null) {
                        // The URL is passed on raw, while the version is formatted and the size
                        // converted from bytes by StrHelper.
                        listener.onUpdateExists(url, StrHelper.getHVR(ver), StrHelper.convertBytesToKb(size));
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(Failure.CONNECTION);
                    }
                }
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                // A network error also ends with finished, followed by a CONNECTION failure.
                if (listener != null) {
                    listener.onUpdateCheckFinished();
                }
                if (listener != null) {
                    listener.onFailure(Failure.CONNECTION);
                }
            }
        });
    }

    /**
     * Each download gets a new OkHttp client and is not stored in call, so shutdown does not
     * cancel it. OkHttp runs these callbacks on a background thread, so listeners must switch
     * threads themselves for UI work.
     */
    public static void downloadUpdate(@Nonnull String downloadUrl, @Nonnull String fileName,
                                      OnDownloadUpdateListener listener, @Nullable String updateName,
                                      @Nonnull File cacheDir) throws Exception {
        OkHttpClient httpClient = new OkHttpClient();
        okhttp3.Request request = new okhttp3.Request.Builder().url(downloadUrl).build();
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@Nonnull okhttp3.Call call, @Nonnull IOException e) {
                if (listener != null) {
                    listener.onFailure(Failure.DOWNLOADING);
                }
            }

            @Override
            public void onResponse(@Nonnull okhttp3.Call call, @Nonnull okhttp3.Response response) throws IOException {
                if (!response.isSuccessful()) {
                    if (listener != null) {
                        listener.onFailure(Failure.DOWNLOADING);
                    }
                    return;
                }
                // The image is saved as fileName plus ".hex" inside cacheDir, so "fw" becomes
                // fw.hex; createNewFile keeps an existing file, and the stream then overwrites its
                // contents.
                File file = new File(cacheDir, fileName + ".hex");
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                ResponseBody body = response.body();
                if (body != null) {
                    // The whole body is read into memory and written in a single call.
                    fos.write(body.bytes());
                    fos.close();
                    if (listener != null) {
                        listener.onUpdateDownloaded(file, updateName);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure(Failure.DOWNLOADING);
                    }
                }
            }
        });
    }

    public static void shutdown() {
        // Does nothing when no check has started or the last one is already cancelled.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
    }

    /**
     * Returns null when the config has no revision. Otherwise a two-character revision with a
     * leading zero loses it ("05" becomes "5", "00" becomes "0"), and "0" becomes "1". So "00" and
     * "0" are both sent as "1", while "10" stays unchanged.
     */
    private static Device createDeviceInstance(@Nonnull MainConfig config) {
        Device device = new Device();
        device.setId(config.getDeviceUID());
        device.setModel(config.getConfigType().getModelId());
        String revision = config.getRevision();
        if (revision == null) {
            return null;
        }
        if (revision.length() == 2 && revision.charAt(0) == '0') {
            revision = revision.substring(1);
        }
        if (revision.equals("0")) {
            revision = "1";
        }
        device.setRevision(revision);
        device.setHardware(config.getHardware());
        device.setVersion(config.getVersion());
        return device;
    }

    /**
     * Once a request is built, a check calls onUpdateCheckStarted, then onUpdateCheckFinished,
     * then exactly one of onUpToDate, onUpdateExists or onFailure from Failurable.
     */
    public interface OnUpdateCheckListener extends Failurable {
        void onUpdateCheckStarted();

        void onUpdateCheckFinished();

        void onUpToDate();

        void onUpdateExists(String url, String version, String size);
    }

    /**
     * The updateName given to downloadUpdate is passed through unchanged as version.
     */
    public interface OnDownloadUpdateListener extends Failurable {
        void onUpdateDownloaded(File file, String version);
    }

}
