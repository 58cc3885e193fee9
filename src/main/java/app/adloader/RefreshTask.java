package app.adloader;

import app.adloader.networks.AdManager;
import app.util.StringBuilders;

import c.v.y;

import java.util.ArrayList;
import java.util.List;

public final class RefreshTask extends g.n.c.g_2 implements g.n.b.a_2 {
    public static final RefreshTask INSTANCE = new RefreshTask();

    public RefreshTask() {
        super(0);
    }

    @Override
    public Object b() {
        String str;
        List<AdManager> arrayList = new ArrayList<>(AdLoader.INSTANCE.getAds());
        AdManager adManager = null;
        do {
            // Leave a recently started ad alone while it is loaded or still loading.
            if ((AdLoader.getCurrentAd() != null && AdLoader.getCurrentAd().isLoaded())
                    || (AdLoader.getCurrentAd() != null && AdLoader.getCurrentAd().isLoading())) {
                if (System.currentTimeMillis() - AdLoader.lastLoadTime < 30_000) {
                    break;
                }
            }
            if (adManager != null) {
                arrayList.remove(adManager);
            }
            adManager = AdLoader.INSTANCE.selectAd(StringLookup.lookup(""), arrayList);
            if (adManager == null) {
                break;
            }
            AdLoader.currentAd = adManager;
            AdLoader.lastLoadTime = System.currentTimeMillis();
            str = AdLoader.INSTANCE.pickAvailableKey(adManager.getAdUnitIds());

            if (str != null) {
                if (Logger.isTestMode(AdSdk.INSTANCE.getApplication())) {
                    if (g.n.c.f_2.a((Object) adManager.getName(), (Object) StringLookup.lookup(""))) {
                        str = StringLookup.lookup("");
                    } else if (g.n.c.f_2.a((Object) adManager.getName(), (Object) StringLookup.lookup(""))
                            && !g.t.e_2.a(str, StringLookup.lookup(""), false, 2)) {
                        str = StringBuilders.concat(new StringBuilder(),
                                y.a(new String[]{StringLookup.lookup(""),
                                StringLookup.lookup(""), StringLookup.lookup("")},
                                g.p.c_2.b), str);
                    }
                }
                adManager.setLimit(str, 0);
            }
        } while (str == null);
        return g.j.a;
    }
}
