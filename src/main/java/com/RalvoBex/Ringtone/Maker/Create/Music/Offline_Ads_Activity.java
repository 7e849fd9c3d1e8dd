/*
 * Scans the installed non-system apps for three fixed package names. In a fixed order, it shows a
 * toast for the first name it does not find. Only when all three are present does it start Home
 * and finish itself.
 */
package com.RalvoBex.Ringtone.Maker.Create.Music;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class Offline_Ads_Activity extends AppCompatActivity {
    boolean foundLocatorApp=false;
    boolean foundNavigationApp=false;
    boolean foundPhotoApp=false;
    private boolean isSystemApp(PackageInfo n) {
        // A package counts as a system app when FLAG_SYSTEM is set in its application flags.
        return (n.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_ads);

        // Flags 0 requests no extra package details; only the package name and application flags
        // are read.
        List<PackageInfo> package_list = this.getPackageManager().getInstalledPackages(0);
        for (int n = 0; n < package_list.size(); n++) {
            PackageInfo packageInfo = package_list.get(n);
            if (isSystemApp(packageInfo))
                continue;
            if (packageInfo.applicationInfo.packageName.equalsIgnoreCase("com.Mobile.Number.Locator.Caller.Location")) {
                foundLocatorApp=true;
                continue;
            }
            if (packageInfo.applicationInfo.packageName.equalsIgnoreCase("com.gps.navigation.maps.route.finder.directions")) {
                foundNavigationApp=true;
                continue;
            }
            if (packageInfo.applicationInfo.packageName.equalsIgnoreCase("com.photo.echo.mirror.editor.magic.background.HD_Effect")) {
                foundPhotoApp=true;
                continue;
            }

        }

        // The else-if chain shows at most one toast. When all three apps are found, Home starts
        // and finish removes this screen, so back does not return here.
        if(!foundLocatorApp)
        {
            Toast.makeText(this,"1st ad",Toast.LENGTH_SHORT).show();
        }
        else if(!foundNavigationApp)
        {
            Toast.makeText(this,"2nd ad",Toast.LENGTH_SHORT).show();

        }
        else if(!foundPhotoApp)
        {
            Toast.makeText(this,"3rd ad",Toast.LENGTH_SHORT).show();
        }
        else
        {

            Intent intent = new Intent(getApplicationContext(), Home.class);
            startActivity(intent);
            finish();
        }

    }

}
