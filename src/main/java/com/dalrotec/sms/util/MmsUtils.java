/*
 * Shared helpers: trimming zero-padded IPv4 octets and showing a once-per-version "what's new"
 * dialog. The dialog step reads the version code last recorded in the package-named preferences
 * file and compares it with the installed one. It loads release notes from assets, adds a buy
 * button only for non-pro users outside the "zh" language, and then records the current code.
 * Because of that last step, the dialog appears once after each version change.
 */
package com.dalrotec.sms.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.umeng.analytics.MobclickAgent;
import com.dalrotec.sms.R;
import com.dalrotec.sms.analytics.AnalyticEvent;
import com.dalrotec.sms.billing.BillingActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MmsUtils {
    /**
     * Remove leading zeros ("0") in an IPv4 address.
     *
     * @param addr an IPv4 address, e.g. 192.168.255.34
     * @return an IPv4 address with leading zeros removed
     */
    public static String trimV4AddrZeros(String addr) {
        if (addr == null) {
            return null;
        }
        String[] octets = addr.split("\\.");
        if (octets.length != 4) return addr;
        StringBuilder builder = new StringBuilder(16);
        for (int i = 0; i < 4; i++) {
            try {
                // An octet longer than three characters, or one that fails parsing (such as an
                // empty part from "1..2.3"), makes the whole input come back untouched rather than
                // a partial result.
                if (octets[i].length() > 3) return addr;
                builder.append(Integer.parseInt(octets[i]));
            } catch (NumberFormatException e) {
                return addr;
            }
            if (i < 3) builder.append('.');
        }
        return builder.toString();
    }

    /**
     * Asset file name whose lines become the dialog message.
     */
    static final String RELEASE_NOTES="release.log";

    public static void showUpdatedVersionSummary(final Context context){
        SharedPreferences sp=context.getSharedPreferences(context.getPackageName(), Context.MODE_MULTI_PROCESS);
        // The "" default makes a first launch differ from any real version code, so the dialog
        // shows.
        String versionCode_old=sp.getString(MmsConst.SHARED_PREFERENCES_KEY_OLD_VERSION_CODE, "");

        PackageInfo pinfo=null;
        try {
            pinfo=context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // If package info could not be read, the current code is "", which matches the default, so
        // no dialog appears on a fresh install.
        String versionCode_cur=(pinfo==null ? "" : (String.valueOf(pinfo.versionCode)));
        if(!versionCode_old.equals(versionCode_cur)){
            String summary="";

            // Each line is appended with a trailing newline; if the asset is missing or
            // unreadable, the exception is printed and the message stays empty.
            try (InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(RELEASE_NOTES) );
                BufferedReader bufReader = new BufferedReader(inputReader)) {

                String line="";

                String Result="";

                while((line = bufReader.readLine()) != null)
                    Result += line+"\n";

                summary=Result;
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            AlertDialog.Builder builder=new AlertDialog.Builder(context)
                    .setIcon(R.drawable.ic_thumbnail)
                    .setTitle(context.getString(R.string.update_version_summary_title,pinfo.versionName))
                    .setMessage(summary)
                    .setNegativeButton(R.string.ezui_menu_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
            ;
            Configuration conf = context.getResources().getConfiguration();
            String language = conf.locale.getLanguage();
            // The purchase button is added only when ProVerification reports no pro status and the
            // locale language is not Chinese.
            if(!ProVerification.isPro(context) && !"zh".equals(language))
            {
                builder.setPositiveButton(R.string.dialog_buy_pro, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                MobclickAgent.onEvent(context, AnalyticEvent.WHATS_NEW_PURCHASE);
                                context.startActivity(new Intent(context,BillingActivity.class));
                            }
                        });
            }
            // An analytics event is logged each time the dialog is shown; the purchase click logs
            // a separate event before opening billing.
            MobclickAgent.onEvent(context, AnalyticEvent.WHATS_NEW_DIALOG);
            builder.create().
                    show();
            // Storing the current code after showing is what keeps the dialog from reappearing
            // until the version code changes; commit() writes synchronously.
            sp.edit().putString(MmsConst.SHARED_PREFERENCES_KEY_OLD_VERSION_CODE, versionCode_cur).commit();
        }
    }
}
