/*
 * Shows the update prompt for an UpdateInfo produced by CheckUpUtils.chekupVersion. The
 * description becomes the dialog body. Confirming asks the activity to download from the URL
 * stored under NetConfig.BASEPATHIP. A cancel button is added only when the update is not forced.
 */
package com.galsadex.mworkstation.utils;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.UpdateInfo;
import com.galsadex.mworkstation.widget.MDialog;

public class DialogHelper {
    public void upDateBuild(BaseActivity context, final UpdateInfo updateInfo){
        String str = "";
        if (updateInfo.getDescription() != null) {
            // The regex matches a literal backslash followed by n, so escaped line breaks in the
            // XML text become real ones. Spaces are then removed from each line, so "fix a"
            // followed by a backslash-n and "add b" turns into "fixa" and "addb" on two lines.
            String[] s = updateInfo.getDescription().split("\\\\n");
            for(String string : s){
                str += string.replaceAll(" ","")+"\n";
            }
            str = str.trim();
        }

        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.main_black));
        // Horizontal padding is 20dp converted to pixels. The top padding of 10 is raw pixels.
        tv.setPadding(DisplayUtil.dip2px(context,20F),10,DisplayUtil.dip2px(context,20F),0);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(param);
        tv.setText("发现新版本,是否更新？"+"\n" + str);

        MDialog.Builder builder = new MDialog.Builder(context)
                .setTitle("版本更新")
                .setContentView(tv)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = updateInfo.getUrlFromMap(NetConfig.BASEPATHIP);
                        context.download(url);
                    }
                });
                // 非强制更新时才提供取消按钮
                if(TextUtils.isEmpty(updateInfo.getForceUpdating()) || !updateInfo.getForceUpdating().equals("1")){
                    // The listener itself does nothing, so any closing of the dialog is left to
                    // MDialog.
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                }
        builder.build().show();
    }
}
