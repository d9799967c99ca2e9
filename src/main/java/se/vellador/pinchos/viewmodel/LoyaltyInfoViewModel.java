/*
 * Turns the repository's current loyalty info into LiveData and display rows for a loyalty screen.
 * Each derived value is made lazily with Transformations.map over loyaltyInfo() and then cached,
 * so every caller gets the same LiveData instance. infoItems() groups point vouchers by country
 * code and level vouchers by expiration date. InfoItemFactory builds the rows from those groups,
 * InfoItemAdapter lists them, and InfoItemViewHolder draws each one according to its type.
 * refresh() sets isRefreshing while the repository reloads and updates the circus flag on its own.
 * Factory builds the model around a given repository, and the constructor fills the injected bus.
 */
package se.vellador.pinchos.viewmodel;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.R;
import se.vellador.pinchos.enduserclient.model.LoyaltyInfo;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyProgram;
import se.vellador.pinchos.enduserclient.model.loyalty.LoyaltyVoucher;
import se.vellador.pinchos.event.WebViewRequestEvent;
import se.vellador.pinchos.networking.ApiTask;
import se.vellador.pinchos.repository.LoyaltyInfoRepository;
import se.vellador.pinchos.util.GetUtils;
import se.vellador.pinchos.util.PredicateUtils;

public class LoyaltyInfoViewModel extends AndroidViewModel {
    /**
     * Filled by ObjectGraphHelper.inject in the constructor; the inject adapter assigns this field
     * directly, so it must stay non-private.
     */
    @Inject
    Bus bus;

    /**
     * Starts false and is true only from a refresh() call until the repository's loyalty-info
     * callback runs.
     */
    private MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);
    private LoyaltyInfoRepository loyaltyInfoRepository;

    private LiveData<List<LoyaltyVoucher>> nonEligibleLevelVouchers;
    private LiveData<Boolean> canUseLoyalty;

    private LiveData<Long> totalLevels;
    private LiveData<Long> nonEligibleLevels;

    /**
     * Seeded from the platform state machine when the model is built; each refresh's circus result
     * overwrites it.
     */
    private MutableLiveData<Boolean> inTheCircusLiveData = new MutableLiveData<>(
            Platform.getStateMachine().inTheCircus()
    );

    public static final String TAG = "LoyaltyInfoViewModel";

    public LoyaltyInfoViewModel(@NonNull Application application, LoyaltyInfoRepository loyaltyInfoRepository) {
        super(application);

        // Runs before the repository is stored, so bus is already set once construction returns.
        ObjectGraphHelper.inject(this);

        this.loyaltyInfoRepository = loyaltyInfoRepository;
    }

    public LiveData<Boolean> isRefreshing() {
        return isRefreshing;
    }

    public LiveData<LoyaltyInfo> loyaltyInfo() {
        // Every derived LiveData below is mapped from this source, so each of them changes when
        // the repository publishes new info.
        return loyaltyInfoRepository.currentLoyaltyInfo();
    }

    public LiveData<Boolean> inTheCircusLiveData() {
        return inTheCircusLiveData;
    }

    public LiveData<Boolean> getCanUseLoyalty() {
        // Built on first call and cached, so repeated calls return the same mapped LiveData and do
        // not add more sources.
        if (canUseLoyalty == null) {
            canUseLoyalty = Transformations.map(
                    loyaltyInfo(),
                    loyaltyInfo -> {
                        // Missing info counts as "cannot use"; otherwise true only when at least
                        // one level is available.
                        if (loyaltyInfo == null)
                            return false;
                        return loyaltyInfo.getAvailableLevels() > 0;
                    }
            );
        }

        return canUseLoyalty;
    }

    public LiveData<List<LoyaltyVoucher>> getNonEligibleLevelVouchers() {
        if (nonEligibleLevelVouchers == null) {
            nonEligibleLevelVouchers = Transformations.map(
                    loyaltyInfo(),
                    info -> {
                        // Null info maps to a null list, not an empty one, so observers must
                        // handle null.
                        if (info == null)
                            return null;
                        return PredicateUtils.filter(info.getLevels(), v -> !v.isEligible());
                    }
            );
        }

        return nonEligibleLevelVouchers;
    }

    public LiveData<Long> getTotalLevels() {
        if (totalLevels == null) {
            totalLevels = Transformations.map(
                    loyaltyInfo(),
                    info -> {
                        // Null info maps to 0 so observers never receive a null count.
                        if (info == null)
                            return 0L;
                        return info.getTotalLevels();
                    }
            );
        }

        return totalLevels;
    }

    public LiveData<Long> getNonEligibleLevels() {
        if (nonEligibleLevels == null) {
            nonEligibleLevels = Transformations.map(
                    loyaltyInfo(),
                    info -> {
                        if (info == null)
                            return 0L;
                        return info.getNonEligibleLevels();
                    }
            );
        }

        return nonEligibleLevels;
    }

    /**
     * Reads the current value at call time, so this is false before the first value arrives.
     * Example: total 3 with 3 non-eligible gives true, total 3 with 2 gives false, and total 0
     * always gives false.
     */
    public boolean showNonEligibleLevelsAlert() {
        LoyaltyInfo loyaltyInfo = loyaltyInfo().getValue();
        if (loyaltyInfo == null)
            return false;

        return loyaltyInfo.getTotalLevels() > 0 && loyaltyInfo.getNonEligibleLevels() == loyaltyInfo.getTotalLevels();
    }

    public String getNonEligibleLevelsString() {
        // Takes the levels of the current loyalty value, or an empty list when there is no value,
        // and keeps only the vouchers that are not eligible.
        List<LoyaltyVoucher> nonEligibleVouchers = PredicateUtils.filter(
                GetUtils.getWithDefaultValue(
                        loyaltyInfo(),
                        LiveData::getValue,
                        LoyaltyInfo::getLevels,
                        Collections.emptyList()
                ),
                loyaltyVoucher -> !loyaltyVoucher.isEligible()
        );
        // Returns null when nothing is locked, so callers can hide the message.
        if (nonEligibleVouchers == null || nonEligibleVouchers.isEmpty())
            return null;

        // Counts summed balance, not vouchers: two locked vouchers with balances 2 and 1 give 3. A
        // total of zero or less also yields null.
        long nonEligibleLevelCount = sumBalance(nonEligibleVouchers);
        if (nonEligibleLevelCount <= 0) {
            return null;
        }

        // Orders by eligible date, earliest first. Null vouchers and null dates go to the end, so
        // the first element carries the soonest known date.
        Collections.sort(
                nonEligibleVouchers,
                (lhs, rhs) -> {
                    if (lhs == null && rhs == null) {
                        return 0;
                    }

                    if (lhs == null) {
                        return 1;
                    }

                    if (rhs == null) {
                        return -1;
                    }

                    Date lhdDate = lhs.getEligibleDate();
                    Date rhsDate = rhs.getEligibleDate();
                    if (lhdDate == null && rhsDate == null) {
                        return 0;
                    }

                    if (lhdDate == null) {
                        return 1;
                    }

                    if (rhsDate == null) {
                        return -1;
                    }

                    return lhdDate.compareTo(rhsDate);
                }
        );

        // If every voucher lacks a date, the first one has none and the message shows "?".
        Date eligibleDate = nonEligibleVouchers.get(0).getEligibleDate();
        String eligibleDateStr;
        if (eligibleDate == null) {
            eligibleDateStr = "?";
        } else {
            eligibleDateStr = new SimpleDateFormat("yyyy-MM-dd").format(eligibleDate);
        }

        // The string resource takes the locked count and the formatted date as its two arguments.
        return getApplication().getApplicationContext().getString(
                R.string.you_have_x_bonus_tapas_that_can_not_be_used_before_y,
                nonEligibleLevelCount,
                eligibleDateStr
        );
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public void refresh() {
        refresh(null);
    }

    /**
     * Makes two separate repository calls. isRefreshing is cleared only by the loyalty callback,
     * and the circus result never touches it. The callback may be null.
     */
    public void refresh(ApiTask.Callback<LoyaltyInfo> callback) {
        isRefreshing.setValue(true);

        loyaltyInfoRepository.refreshLoyaltyInfo(result -> {
            isRefreshing.setValue(false);
            if (callback != null)
                callback.onResult(result);
        });

        loyaltyInfoRepository.refreshTheCircusState(theCircusResult -> {
            try {
                // Any failure while reading the result, or a null result, leaves the flag false
                // instead of keeping the old value.
                Boolean inTheCircus = theCircusResult.get();
                inTheCircusLiveData.setValue(inTheCircus == null ? false : inTheCircus);
            } catch (Throwable throwable) {
                inTheCircusLiveData.setValue(false);
            }
        });
    }

    private LiveData<List<InfoItem>> infoItems;

    /**
     * Built once and cached like the other mapped values. On each change it rebuilds the whole
     * list: point rows first, then one expiration row per date.
     */
    public LiveData<List<InfoItem>> infoItems() {
        if (infoItems == null) {
            infoItems = Transformations.map(
                    loyaltyInfo(),
                    info -> {
                        // Null info gives a null list, which the adapter shows as zero rows.
                        if (info == null)
                            return null;

                        List<InfoItem> infoItems = new ArrayList<>();

                        if (info.getPoints() != null) {
                            Map<String, List<LoyaltyVoucher>> mappedPoints =
                                    getMappedPoints(info.getPoints());
                            // The null key exists when the vouchers' only country code is null,
                            // when the points list is empty, or when one of several vouchers lacks
                            // a code. In that last case it maps to all vouchers. Whenever the key
                            // is present, only one global row is considered and the per-country
                            // rows are skipped.
                            List<LoyaltyVoucher> globalPoints = mappedPoints.get(null);
                            if (globalPoints != null) {
                                // A global row is added only for a positive total; a list summing
                                // to zero adds nothing.
                                int globalPointsCount = sumBalance(globalPoints);
                                if (globalPointsCount > 0) {
                                    String globalLink = GetUtils.get(
                                            firstProgram(globalPoints),
                                            LoyaltyProgram::getLink
                                    );

                                    infoItems.add(
                                            InfoItemFactory.createGlobalPoints(
                                                    getApplication().getApplicationContext(),
                                                    globalPointsCount,
                                                    globalLink,
                                                    getApplication().getString(R.string.bonus)
                                            )
                                    );
                                }
                            }
                            else {
                                // Reached only when no null key exists, so each entry is one
                                // country code with its vouchers.
                                for (Map.Entry<String, List<LoyaltyVoucher>> o : mappedPoints.entrySet()) {
                                    String countryCode = o.getKey();
                                    List<LoyaltyVoucher> vouchers = o.getValue();
                                    String link = GetUtils.get(
                                            firstProgram(vouchers),
                                            LoyaltyProgram::getLink
                                    );
                                    if (countryCode != null && vouchers != null && !vouchers.isEmpty()) {
                                        int countryBalance = sumBalance(vouchers);
                                        // The rate comes from the first voucher's program and
                                        // falls back to 0, so a country with no rate gets no
                                        // progress row.
                                        int pointsToLevelRate = GetUtils.getWithDefaultValue(
                                                vouchers.get(0),
                                                LoyaltyVoucher::getProgram,
                                                LoyaltyProgram::getPointsToLevelRate,
                                                0
                                        );
                                        if (pointsToLevelRate > 0) {
                                            // Example: balance 30 with rate 100 gives a row saying
                                            // 70 points to the next level and "30 out of 100".
                                            infoItems.add(
                                                    InfoItemFactory.createVoucherProgress(
                                                            getApplication().getApplicationContext(),
                                                            countryCode,
                                                            countryBalance,
                                                            pointsToLevelRate,
                                                            link
                                                    )
                                            );
                                        }
                                    }
                                }
                            }
                        }

                        if (info.getLevels() != null) {
                            // Takes the first non-null program found while iterating, even from a
                            // voucher later skipped for having no expiration date. Its link is
                            // shared by every expiration row.
                            LoyaltyProgram loyaltyProgram = null;
                            Map<Date, List<LoyaltyVoucher>> vouchers = new HashMap<>();
                            for (LoyaltyVoucher voucher : info.getLevels()) {
                                if (loyaltyProgram == null) {
                                    loyaltyProgram = voucher.getProgram();
                                }

                                Date expirationDate = voucher.getExpirationDate();
                                // Vouchers without an expiration date are left out of the
                                // expiration rows.
                                if (expirationDate == null)
                                    continue;
                                List<LoyaltyVoucher> vouchersForDate = vouchers.get(expirationDate);
                                if (vouchersForDate == null) {
                                    vouchersForDate = new ArrayList<>();
                                }

                                vouchersForDate.add(voucher);

                                // Needed when the list was just created; for an existing list it
                                // stores the same list again.
                                vouchers.put(expirationDate, vouchersForDate);
                            }

                            String link = GetUtils.get(loyaltyProgram, LoyaltyProgram::getLink);
                            // HashMap iteration order is unspecified, so expiration rows are not
                            // ordered by date.
                            for (Map.Entry<Date, List<LoyaltyVoucher>> items : vouchers.entrySet()) {
                                // Vouchers sharing a date are merged: balances 1 and 2 expiring
                                // the same day give one row of 3.
                                Integer balance = sumBalance(items.getValue());
                                boolean expiresSoon = expiresSoon(items.getValue());
                                infoItems.add(
                                        InfoItemFactory.createVoucherExpiration(
                                                getApplication().getApplicationContext(),
                                                balance,
                                                items.getKey(),
                                                expiresSoon,
                                                link
                                        )
                                );
                            }
                        }

                        return infoItems;
                    }
            );
        }

        return infoItems;
    }

    /**
     * True when at least one voucher reports getExpiresSoon, according to
     * PredicateUtils.satisfiesAtLeastOne.
     */
    public static boolean expiresSoon(List<LoyaltyVoucher> vouchers) {
        return PredicateUtils.satisfiesAtLeastOne(vouchers, LoyaltyVoucher::getExpiresSoon);
    }

    /**
     * Returns the first program in list order that is not null. Returns null for a null or empty
     * list, or when no voucher has a program.
     */
    public static LoyaltyProgram firstProgram(List<LoyaltyVoucher> vouchers) {
        if (vouchers != null && !vouchers.isEmpty()) {
            for (LoyaltyVoucher voucher : vouchers) {
                if (voucher.getProgram() != null) {
                    return voucher.getProgram();
                }
            }
        }

        return null;
    }

    /**
     * The set can contain null when a voucher has no country code: codes SE, SE and null give {SE,
     * null}. A null list gives an empty set.
     */
    public static Set<String> pointsCountryCodes(List<LoyaltyVoucher> vouchers) {
        Set<String> countryCodes = new HashSet<>();
        if (vouchers != null) {
            for (LoyaltyVoucher voucher : vouchers) {
                countryCodes.add(voucher.getCountryCode());
            }
        }

        return countryCodes;
    }

    /**
     * A null list gives an empty map. An empty list maps null to that list. One distinct code maps
     * that code, which may be null, to the whole list. With several codes, each code is mapped to
     * its getPoints result.
     */
    public static Map<String, List<LoyaltyVoucher>> getMappedPoints(List<LoyaltyVoucher> vouchers) {
        Map<String, List<LoyaltyVoucher>> mappedPoints = new HashMap<>();
        if (vouchers != null) {
            Set<String> countryCodes = pointsCountryCodes(vouchers);
            int countryCodeCount = countryCodes.size();
            if (countryCodeCount <= 0) {
                mappedPoints.put(null, vouchers);
            } else if (countryCodeCount == 1) {
                mappedPoints.put(
                        countryCodes.iterator().next(),
                        vouchers
                );
            } else {
                for (String countryCode : countryCodes) {
                    mappedPoints.put(
                            countryCode,
                            getPoints(countryCode, vouchers)
                    );
                }
            }
        }

        return mappedPoints;
    }

    public static List<LoyaltyVoucher> getPoints(String countryCode,
                                                 List<LoyaltyVoucher> vouchers) {
        // A null code returns the input list itself, not a copy.
        if (countryCode == null)
            return vouchers;

        List<LoyaltyVoucher> filteredVouchers = new ArrayList<>();
        if (vouchers != null) {
            for (LoyaltyVoucher voucher : vouchers) {
                // Vouchers without a code match every country, so they are counted under each
                // country's group.
                if (voucher.getCountryCode() == null || voucher.getCountryCode().equals(countryCode)) {
                    filteredVouchers.add(voucher);
                }
            }
        }

        return filteredVouchers;
    }

    /**
     * Null list sums to 0. The total is an int, so each element must be a non-null voucher.
     */
    public static int sumBalance(List<LoyaltyVoucher> vouchers) {
        if (vouchers == null)
            return 0;
        int sum = 0;
        for (LoyaltyVoucher voucher : vouchers) {
            sum += voucher.getBalance();
        }

        return sum;
    }

    /**
     * The factory methods in this class produce only VOUCHER_PROGRESS, GLOBAL_POINTS and
     * VOUCHER_EXPIRATION. The view holder also styles LOCKED_POINTS, and NON_ELIGIBLE_VOUCHER
     * reaches its default branch.
     */
    public enum InfoItemType {
        VOUCHER_PROGRESS,
        LOCKED_POINTS,
        GLOBAL_POINTS,
        VOUCHER_EXPIRATION,
        NON_ELIGIBLE_VOUCHER,
    }

    public interface InfoItem {
        String getTitle();
        String getSubtitle();
        InfoItemType getType();

        /**
         * @return an object that should be used to identify the event to send to the bus when
         * user clicks the value, or null if the item is not clickable
         */
        Object onClickEvent();
    }

    /**
     * Keeps the raw points and maxPoints because the view holder casts to this class to drive the
     * progress bar.
     */
    private static class VoucherProgress implements InfoItem {
        String title;
        String subtitle;
        String infoUrl;
        Integer points;
        Integer maxPoints;
        Object onClickEvent;

        public VoucherProgress(String title,
                               String subtitle,
                               String infoUrl,
                               Integer points,
                               Integer maxPoints,
                               Object onClickEvent) {
            this.title = title;
            this.subtitle = subtitle;
            this.infoUrl = infoUrl;
            this.points = points;
            this.maxPoints = maxPoints;
            this.onClickEvent = onClickEvent;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public InfoItemType getType() {
            return InfoItemType.VOUCHER_PROGRESS;
        }

        @Override
        public Object onClickEvent() {
            return onClickEvent;
        }
    }

    public static class InfoItemFactory {
        /**
         * Shared by every expiration row; formats dates as year-month-day.
         */
        public static SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        /**
         * Title is null unless both values are present, but the subtitle is always formatted, and
         * a null value becomes the text "null".
         */
        public static InfoItem createVoucherProgress(Context context,
                                                     String countryCode,
                                                     Integer points,
                                                     Integer maxPoints,
                                                     String infoUrl) {
            String title;
            if (points != null && maxPoints != null) {
                title = String.format(
                        context.getString(R.string.x_points_to_the_next_bonus_tapas),
                        maxPoints - points
                );
            }
            else {
                title = null;
            }
            String subtitle = String.format(
                    context.getString(R.string.x_points_out_of_y_points),
                    points,
                    maxPoints
            );

            // Without a URL the event is null, so the row shows no chevron drawable and has
            // nothing for the bus.
            WebViewRequestEvent event = infoUrl == null ? null : new WebViewRequestEvent(
                    infoUrl,
                    context.getString(R.string.bonus),
                    false,
                    false
            );

            return new VoucherProgress(
                    title,
                    subtitle,
                    infoUrl,
                    points,
                    maxPoints,
                    event
            );
        }

        public static InfoItem createGlobalPoints(Context context,
                                                  Integer points,
                                                  String infoUrl,
                                                  String webViewTitle) {
            // Strings are built on every getter call rather than stored, using the captured
            // context and values.
            return new InfoItem() {
                @Override
                public String getTitle() {
                    return String.format(
                            context.getString(R.string.you_have_x_points),
                            points
                    );
                }

                @Override
                public String getSubtitle() {
                    return null;
                }

                @Override
                public InfoItemType getType() {
                    return InfoItemType.GLOBAL_POINTS;
                }

                @Override
                public Object onClickEvent() {
                    if (infoUrl == null)
                        return null;
                    // Builds a new event object on each call, so repeated calls never return the
                    // same instance.
                    return new WebViewRequestEvent(
                            infoUrl,
                            webViewTitle,
                            false,
                            false
                    );
                }
            };
        }

        /**
         * expiresSoon selects the title string here and the background colour in the view holder.
         * expirationDate must be non-null for the formatter; infoItems() only passes dates it has
         * grouped, which are non-null.
         */
        public static InfoItem createVoucherExpiration(Context context,
                                                       Integer balance,
                                                       Date expirationDate,
                                                       boolean expiresSoon,
                                                       String infoUrl) {
            return new VoucherExpiration(
                    expiresSoon,
                    String.format(
                            context.getString(expiresSoon ? R.string.x_bonus_tapas_expires_soon : R.string.x_bonus_tapas),
                            balance
                    ),
                    String.format(
                            context.getString(R.string.expiration_date_x),
                            dateFormatter.format(expirationDate)
                    ),
                    infoUrl == null ? null : new WebViewRequestEvent(
                            infoUrl,
                            context.getString(R.string.bonus),
                            false,
                            false
                    )
            );
        }
    }

    /**
     * Stores the expiresSoon flag that the view holder reads to pick an orange background.
     */
    private static class VoucherExpiration implements InfoItem {
        private boolean expiresSoon;
        private String title;
        private String subtitle;
        private Object onClickEvent;

        VoucherExpiration(boolean expiresSoon, String title, String subtitle, Object onClick) {
            this.expiresSoon = expiresSoon;
            this.title = title;
            this.subtitle = subtitle;
            this.onClickEvent = onClick;
        }

        boolean expiresSoon() {
            return expiresSoon;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public InfoItemType getType() {
            return InfoItemType.VOUCHER_EXPIRATION;
        }

        @Override
        public Object onClickEvent() {
            return onClickEvent;
        }
    }

    /**
     * Rows are recycled, so bind() sets visibility, background and icons on every call for each
     * handled type.
     */
    public static class InfoItemViewHolder extends RecyclerView.ViewHolder {

        public InfoItemViewHolder(ViewGroup parent) {
            super(
                    LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.loyalty_info_item_row,
                            parent, false
                    )
            );
        }

        /**
         * The icon drawables are built on every bind, even though each type uses at most one of
         * them.
         */
        public void bind(InfoItem item, OnClickListener listener) {
            TextView titleView = itemView.findViewById(R.id.title_view);
            titleView.setText(item.getTitle());
            TextView subtitleView = itemView.findViewById(R.id.subtitle_view);
            subtitleView.setText(item.getSubtitle());
            // Hides the subtitle line when there is none, so a recycled row does not keep empty
            // space.
            subtitleView.setVisibility(item.getSubtitle() == null ? View.GONE : View.VISIBLE);
            CircularProgressBar circularProgressBar = itemView.findViewById(R.id.points_circular_progress_bar);
            View pointsBackground = itemView.findViewById(R.id.points_voucher_background);
            ImageView icon = itemView.findViewById(R.id.icon_view);
            ImageView chevron = itemView.findViewById(R.id.chevron_view);
            IconicsDrawable chevronDrawable = new IconicsDrawable(itemView.getContext(),
                    MaterialDesignIconic.Icon.gmi_chevron_right)
                    .sizeDp(18)
                    .colorRes(R.color.pinchos_gray);
            // The chevron drawable appears only for clickable items; its visibility is still set
            // per type below.
            chevron.setImageDrawable(item.onClickEvent() == null ? null : chevronDrawable);

            IconicsDrawable infoIcon = new IconicsDrawable(itemView.getContext(),
                    MaterialDesignIconic.Icon.gmi_info)
                    .sizeDp(18)
                    .colorRes(R.color.white);

            IconicsDrawable dateIcon = new IconicsDrawable(itemView.getContext(),
                    MaterialDesignIconic.Icon.gmi_calendar)
                    .sizeDp(18)
                    .colorRes(R.color.white);

            // Every row forwards clicks, clickable or not; the listener gets the item and can
            // check onClickEvent itself.
            itemView.setOnClickListener(v -> {
                listener.onClick(item);
            });

            switch (item.getType()) {
                case VOUCHER_PROGRESS: {
                    circularProgressBar.setVisibility(View.VISIBLE);
                    // The cast holds because, in this class, only VoucherProgress reports
                    // VOUCHER_PROGRESS.
                    VoucherProgress o = (VoucherProgress) item;
                    circularProgressBar.setProgress(o.points);
                    circularProgressBar.setProgressMax(o.maxPoints);
                    pointsBackground.setBackgroundColor(
                            itemView.getResources().getColor(R.color.pinchos_gold)
                    );
                    // Progress rows use a faint gold background behind the ring; the other types
                    // use full opacity.
                    pointsBackground.setAlpha(0.25f);
                    icon.setVisibility(View.GONE);
                    chevron.setVisibility(View.VISIBLE);
                }
                break;
                case  GLOBAL_POINTS: {
                    circularProgressBar.setVisibility(View.GONE);
                    pointsBackground.setBackgroundColor(
                            itemView.getResources().getColor(R.color.pinchos_gold)
                    );
                    pointsBackground.setAlpha(1.0f);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(infoIcon);
                    chevron.setVisibility(View.VISIBLE);
                }
                break;
                case LOCKED_POINTS: {
                    circularProgressBar.setVisibility(View.GONE);
                    pointsBackground.setBackgroundColor(
                            itemView.getResources().getColor(R.color.pinchos_light_burgundy)
                    );
                    pointsBackground.setAlpha(1.0f);
                    icon.setVisibility(View.VISIBLE);
                    IconicsDrawable lockIcon = new IconicsDrawable(itemView.getContext(),
                            MaterialDesignIconic.Icon.gmi_lock)
                            .sizeDp(18)
                            .colorRes(R.color.white);
                    icon.setImageDrawable(lockIcon);
                }
                break;
                case VOUCHER_EXPIRATION: {
                    int color = R.color.pinchos_gold;
                    // The instanceof check lets other items of this type fall back to gold, since
                    // only VoucherExpiration carries the expires-soon flag.
                    if (item instanceof VoucherExpiration) {
                        VoucherExpiration voucherExpiration = (VoucherExpiration) item;
                        if (voucherExpiration.expiresSoon) {
                            color = R.color.md_orange_700; // expires soon colour
                        }
                        pointsBackground.setBackgroundColor(
                                itemView.getContext().getResources().getColor(color)
                        );
                    } else {
                        pointsBackground.setBackgroundColor(
                                itemView.getResources().getColor(R.color.pinchos_gold)
                        );
                    }
                    circularProgressBar.setVisibility(View.GONE);
                    pointsBackground.setAlpha(1.0f);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageDrawable(dateIcon);
                    chevron.setVisibility(View.VISIBLE);
                }
                break;
                default:
                    break;
            }
        }

        public interface OnClickListener {
            void onClick(InfoItem item);
        }
    }

    public static class InfoItemAdapter extends RecyclerView.Adapter<InfoItemViewHolder> {
        private List<InfoItem> infoItems;
        /**
         * Held weakly, so the caller must keep its own strong reference; otherwise bind may
         * receive a null listener.
         */
        WeakReference<InfoItemViewHolder.OnClickListener> onClickListenerWeakReference;

        public InfoItemAdapter(List<InfoItem> infoItems, InfoItemViewHolder.OnClickListener onClickListener) {
            this.infoItems = infoItems;
            onClickListenerWeakReference = new WeakReference<>(onClickListener);
        }

        /**
         * Replaces the whole list and redraws every row; no change diffing is done.
         */
        public void setInfoItems(List<InfoItem> infoItems) {
            this.infoItems = infoItems;
            notifyDataSetChanged();
        }

        @Override
        public InfoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InfoItemViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(InfoItemViewHolder viewHolder, int position) {
            viewHolder.bind(infoItems.get(position), onClickListenerWeakReference.get());
        }

        @Override
        public int getItemCount() {
            // A null list shows zero rows.
            return infoItems == null ? 0 : infoItems.size();
        }
    }

    /**
     * Hands the repository to each model it creates, since the default factory cannot supply that
     * argument.
     */
    public static class Factory extends ViewModelProvider.AndroidViewModelFactory implements ViewModelProvider.Factory {
        Application application;
        LoyaltyInfoRepository loyaltyInfoRepository;

        public Factory(@NonNull Application application, LoyaltyInfoRepository loyaltyInfoRepository) {
            super(application);
            this.loyaltyInfoRepository = loyaltyInfoRepository;
            this.application = application;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Throws for any class that LoyaltyInfoViewModel is not assignable to, instead of
            // falling back to the superclass factory.
            if (!LoyaltyInfoViewModel.class.isAssignableFrom(modelClass)) {
                throw new IllegalArgumentException("Cannot create ViewModel of type: " + modelClass.getSimpleName());
            }
            return (T)new LoyaltyInfoViewModel(application, loyaltyInfoRepository);
        }
    }
}
