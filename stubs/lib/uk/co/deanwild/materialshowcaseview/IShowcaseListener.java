// Stand-in for MaterialShowcaseView's IShowcaseListener (uk.co.deanwild.materialshowcaseview):
// told when the guide overlay is shown and when it is dismissed.
package uk.co.deanwild.materialshowcaseview;

public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
