/*
 * Maintains a recommendation cache on disk. refreshRecommendations fetches a new list at most once
 * per two hours and only on Wi-Fi, stores the raw JSON as recButInfo.tdata in cacheDir, requests
 * missing icon files and deletes stale ones. readCachedList and isShowTypeEnabled read that file
 * back for HomeButtonAd. All state is static, so setCacheDir must run before any other call builds
 * a path.
 */
package com.telvovia.ad.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dobest.lib.d.d;
import org.dobest.lib.k.c;
import org.dobest.lib.net.onlineImag.a_2;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendHelper {

    static String cacheDir = "";
    /**
     * Set to two hours (7,200,000 ms) only inside refreshRecommendations; before that it is 0, so
     * an earlier call to shouldRefresh returns true whenever a time is stored.
     */
    private static int cacheInterval;
    /**
     * Handed to every icon task; its no-argument a() deletes the cached list file, so on the next
     * refresh old is null, the response cannot match it and the whole callback runs again.
     */
    static a_2.a_3 downloadListener = new a_2.a_3() {
        @Override
        public void a() {
            File f = new File(cacheDir + "/recButInfo.tdata");
            if (f.exists()) {
                f.delete();
            }
        }

        @Override
        public void a(Integer... i) {
        }

        @Override
        public void a(Object object) {
        }
    };

    public static List<RecommendItem> readCachedList(Context context) {
        d fh = new d(context);
        try {
            String content = fh.a(cacheDir + "/recButInfo.tdata");
            if (content != null) {
                JSONObject json = new JSONObject(content);
                if (json != null) {
                    return RecommendItem.parseList(json);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static void setCacheDir(String dir) {
        cacheDir = dir;
    }

    /**
     * Order matters: the Wi-Fi and interval checks come first, and the time is saved before the
     * request, so a failed fetch still waits the full interval. Example: a refresh saved at 10:00
     * blocks later calls until 12:00.
     */
    public static void refreshRecommendations(String appId, final Activity activity, String from) {
        cacheInterval = 1000 * 60 * 60 * 2;
        if (!isWifiConnected(activity)) return;
        if (!shouldRefresh(activity)) return;
        saveRefreshTime(activity);
        RecommendRequest req = new RecommendRequest(activity, appId);
        req.a(2);
        req.setSource(from);
        RecommendLoader loader = new RecommendLoader(req);
        loader.setCallback(new RecommendLoader.ResultCallback() {
            @Override
            public void onResult(String result) {
                try {
                    d fh = new d(activity.getBaseContext());
                    String old = fh.a(cacheDir + "/recButInfo.tdata");
                    // An unchanged response returns before the preferences are cleared or the
                    // icons are checked.
                    if (old != null && old.equals(result)) {
                        return;
                    }
                    if (result == null) {
                        // A null result overwrites the cache with a single space, which JSONObject
                        // cannot parse, so readers then see no list.
                        fh.a(cacheDir + "/recButInfo.tdata", " ");
                        return;
                    }
                    // Parsing before writing means an invalid response throws here and leaves the
                    // previous cache file in place.
                    JSONObject json = new JSONObject(result);
                    fh.a(cacheDir + "/recButInfo.tdata", result);
                    if (json != null) {
                        // Clears the whole home_btn_ad_config preference file, the name
                        // HomeButtonAd passes to c.a, whenever a new list is stored.
                        SharedPreferences sp = activity.getSharedPreferences("home_btn_ad_config", Context.MODE_PRIVATE);
                        if (sp != null) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.clear();
                            editor.commit();
                        }
                        List<RecommendItem> items = RecommendItem.parseList(json);
                        if (items != null) {
                            if (items.size() <= 0) return;
                            // names collects every file to keep: the list file plus one .pdata
                            // icon for each item with a usable URL, whether or not that file
                            // exists yet.
                            ArrayList<String> names = new ArrayList<String>();
                            names.add("recButInfo.tdata");
                            for (int i = 0; i < items.size(); i++) {
                                RecommendItem ri = items.get(i);
                                if (ri == null) {
                                    continue;
                                }
                                String url = ri.getIconSquarePath();
                                if (url == null) {
                                    continue;
                                }
                                String name = d.b(url);
                                if (name == null) {
                                    continue;
                                }
                                String iconPath = cacheDir + "/" + name + ".pdata";
                                names.add(name + ".pdata");
                                File f = new File(iconPath);
                                if (!f.exists()) {
                                    a_2 task = new a_2();
                                    task.a(downloadListener);
                                    task.a(url, iconPath);
                                }
                            }
                            deleteStaleFiles(names);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loader.fetchAsync();
    }

    /**
     * Recursively gathers regular files, skipping any subdirectory whose absolute path contains
     * .thumnail. listFiles returns null for a missing directory, and the resulting
     * NullPointerException reaches the catch in refreshRecommendations.
     */
    private static void collectFiles(ArrayList<File> out, String root) {
        File dir = new File(root);
        File[] children = dir.listFiles();
        for (int i = 0; i < children.length; i++) {
            File child = children[i];
            if (child.isFile()) {
                out.add(child);
                continue;
            }
            String childPath = child.getAbsolutePath();
            if (!childPath.contains(".thumnail")) {
                collectFiles(out, childPath);
            }
        }
    }

    public static boolean isWifiConnected(Activity activity) {
        ConnectivityManager cm =
                (ConnectivityManager) activity
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * A null name is reported as not installed; otherwise the name is compared against each
     * installed package's name.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        if (packageName == null) return false;
        List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
        ArrayList<String> packages = new ArrayList<String>();
        if (pkgList != null) {
            for (int i = 0; i < pkgList.size(); i++) {
                packages.add(pkgList.get(i).packageName);
            }
        }
        if (packages.contains(packageName)) return true;
        return false;
    }

    private static boolean containsName(String name, ArrayList<String> names) {
        for (String s : names) {
            if (s.equals(name)) return true;
        }
        return false;
    }

    /**
     * Deletes only files whose last dot-separated part is pdata and whose bare name is not in
     * keep, including files in subdirectories. Example: with keep [recButInfo.tdata, a1.pdata],
     * b2.pdata is deleted, while a1.pdata and recButInfo.tdata stay.
     */
    private static void deleteStaleFiles(ArrayList<String> keep) {
        ArrayList<File> allFiles = new ArrayList<File>();
        collectFiles(allFiles, cacheDir);
        for (File f : allFiles) {
            String filename = f.getName();
            String[] parts = filename.split("\\.");
            if (parts.length < 1) continue;
            String extension = parts[parts.length - 1];
            if (extension.equals("pdata") && keep != null && keep.size() >= 1) {
                if (!containsName(filename, keep)) {
                    f.delete();
                }
            }
        }
    }

    /**
     * The first call with nothing stored saves the current time and returns true. A stored value
     * that is not a number makes Long.parseLong throw.
     */
    public static boolean shouldRefresh(Activity activity) {
        String key = "last_time_dy";
        String store = c.a(activity, "rec_apps_button", key);
        if (store == null) {
            saveRefreshTime(activity);
            return true;
        }
        long previous = Long.parseLong(store);
        long now = new Date().getTime();
        return now - previous >= cacheInterval;
    }

    /**
     * True only when the cached list parses and its showType string is "1"; a missing file, a
     * missing key or bad JSON gives false.
     */
    public static boolean isShowTypeEnabled(Context context) {
        d fh = new d(context);
        try {
            String content = fh.a(cacheDir + "/recButInfo.tdata");
            if (content != null) {
                JSONObject json = new JSONObject(content);
                return json.getString("showType").equals("1") ? true : false;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void saveRefreshTime(Activity activity) {
        String key = "last_time_dy";
        long now = new Date().getTime();
        c.a(activity, "rec_apps_button", key, String.valueOf(now));
    }
}
