package com.pt.autool;

import android.widget.ListView;

import com.pt.bean.GroupMemberBean;
import com.pt.diagnosis.UIMenuActivity;
import com.pt.util.Constant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Diagnosis entry as a user goes through it: the demo vehicle's version folder, home, Diagnosis, vehicle, version. */
public final class DiagnosisEntry {
    /** The built vehicle software (libDEMO.so, libDisplay.so): beside the native folder on java.library.path. */
    private static File built(String name) {
        return new File(new File(System.getProperty("java.library.path")).getParentFile(), "vehicle/" + name);
    }

    /** A version folder as a vehicle package holds it: EN.txt and the given libraries. */
    public static File version(String region, String vehicle, String ver, String... libs) throws Exception {
        File d = new File(Constant.vehicleDir, region + "/" + vehicle + "/" + ver);
        d.mkdirs();
        Files.write(new File(d, "EN.txt").toPath(), new byte[0]);
        for (String l : libs)
            Files.copy(built(l).toPath(), new File(d, l).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return d;
    }

    /** Taps the row of a list. */
    public static void tap(ListView l, int p) {
        l.performItemClick(l.getAdapter().getView(p, null, l), p, l.getItemIdAtPosition(p));
        Host.idle();
    }

    /** Home's Diagnosis tile; returns the GuideActivity it opens. */
    public static GuideActivity guide(MainActivity home) throws Exception {
        Host.click(home, R.id.diagnosis);
        return (GuideActivity) Host.next(home, 10000);
    }

    /** Taps the vehicle's row in GuideActivity's list. */
    public static void pick(GuideActivity g, String vehicle) {
        ListView l = (ListView) g.findViewById(R.id.country_lvcountry);
        for (int i = 0; i < l.getCount(); i++)
            if (((GroupMemberBean) l.getItemAtPosition(i)).getName().equals(vehicle)) {
                tap(l, i);
                return;
            }
        throw new AssertionError("no row " + vehicle);
    }

    /** Picks the version in the version list that GuideActivity opened. */
    public static void pickVersion(GuideActivity g, String ver) throws Exception {
        VersionOperationActivity v = (VersionOperationActivity) Host.next(g, 5000);
        for (int i = 0; i < VersionOperationActivity.mMessageItems.size(); i++)
            if (VersionOperationActivity.mMessageItems.get(i).msg.equals(ver)) {
                tap((ListView) v.findViewById(R.id.listview), i);
                break;
            }
    }

    /** Enters the demo vehicle's diagnosis and returns UIMenuActivity once it shows the vehicle program's first menu. */
    public static UIMenuActivity enter() throws Exception {
        version("America", "DEMO", "V10.00", "libDEMO.so", "libDisplay.so");
        GuideActivity g = guide(Host.home());
        pick(g, "DEMO");
        pickVersion(g, "V10.00");
        return menu(g);
    }

    /** The UIMenuActivity that GuideActivity opens, once it shows the vehicle program's first menu. */
    public static UIMenuActivity menu(GuideActivity g) throws Exception {
        final UIMenuActivity m = (UIMenuActivity) Host.next(g, 30000);
        final ListView l = m == null ? null : (ListView) m.findViewById(R.id.function_list);
        if (m == null || !Host.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > 0, 20000))
            throw new AssertionError("no first menu");
        return m;
    }
}
