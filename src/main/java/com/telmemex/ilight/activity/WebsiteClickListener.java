/*
 * Dialog button listener that opens the address in the website_url string resource with an
 * ACTION_VIEW intent, started from the given activity.
 */
package com.telmemex.ilight.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telmemex.ilight.R;

final class WebsiteClickListener
implements DialogInterface.OnClickListener
{

 final BaseActivity activity;

 WebsiteClickListener(BaseActivity activity)
 {
     this.activity = activity;
 }

 @Override
 public final void onClick(DialogInterface dialog, int whichButton)
 {
     // The address is read from resources on each click, so it follows the current resource
     // configuration.
     Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.website_url)));
     activity.startActivity(browse);
 }
}
