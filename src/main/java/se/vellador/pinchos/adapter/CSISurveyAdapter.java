/*
 * Pages a customer survey across up to three fragments: categories, user message and contact. The
 * constructor copies the pages out of the survey and leaves the contact page null when the survey
 * hides the contact screen. getCount reads that null to drop the third page, so getItem is only
 * asked for positions the count allows.
 */
package se.vellador.pinchos.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import se.vellador.pinchos.enduserclient.model.NKIContactUserPage;
import se.vellador.pinchos.enduserclient.model.NKIFeedbackCategoriesPage;
import se.vellador.pinchos.enduserclient.model.NKISurvey;
import se.vellador.pinchos.enduserclient.model.NKIUserMessagePage;
import se.vellador.pinchos.fragment.csi.CSICategoriesFragment;
import se.vellador.pinchos.fragment.csi.CSIContactFragment;
import se.vellador.pinchos.fragment.csi.CSIUserMessageFragment;

public class CSISurveyAdapter extends FragmentPagerAdapter {
    // Order of pagers
    NKIFeedbackCategoriesPage categoriesPage;
    NKIUserMessagePage userMessagePage;
    NKIContactUserPage contactUserPage;

    public CSISurveyAdapter(@NonNull FragmentManager fm, NKISurvey survey) {
        super(fm);
        categoriesPage = survey.feedbackCategoriesPage;
        userMessagePage = survey.userMessagePage;
        // A null contact page, whether hidden by the flag or absent in the survey, is what makes
        // getCount report two pages.
        contactUserPage = survey.showContactScreen ? survey.contactUserPage : null;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0 :
                // categories
                return CSICategoriesFragment.newInstance(categoriesPage);
            case 1 :
                return CSIUserMessageFragment.newInstance(userMessagePage);
            case 2 :
                // Only reached when getCount returned 3, which requires contactUserPage to be
                // non-null.
                return CSIContactFragment.newInstance(contactUserPage);
            default: return null;
        }
    }

    @Override
    public int getCount() {
        // return 2 if no contact screen
        return contactUserPage == null ? 2 : 3;
    }
}
