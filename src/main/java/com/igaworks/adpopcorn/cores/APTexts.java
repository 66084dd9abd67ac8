/*
 * Holds every string that the ad module's screens show, as public mutable fields with English
 * defaults, so a host can replace any of them on an instance before a screen reads it. Screens
 * read their wording from an instance of this class; for example, OfferAdapter reads joinedMark
 * from the activity's texts.
 */
package com.igaworks.adpopcorn.cores;

/**
 * The strings the ad module's screens show.
 */
public class APTexts {
	public String loadingMessage = "Loading...";
	public String sendingText = "Sending...";
	public String participatingMessage = "Joining the campaign...";
	public String alertTitle = "Network";
	public String alertMessage = "No network connection. Please try again later.";
	public String copiedMessage = "Copied";
	public String downloadErrorTitle = "Download";
	public String downloadErrorMessage = "No app can open the download guide.";
	public String requestFailedText = "The request failed. Please try again.";

	/**
	 * The popup strings match PopupDialog's title, message, confirm and cancel arguments.
	 */
	public String popupTitle = "Help";
	public String popupMessage = "Did not get your reward? Send us a mail.";
	public String popupConfirm = "Send mail";
	public String popupCancel = "Close";

	public String inquiryTitle = "Inquiry";
	public String inquirySentText = "Your inquiry was sent.";
	public String unknownCampaignError = "Please choose a campaign first.";
	public String emptyMessageError = "Please write a message.";
	public String invalidEmailError = "Please enter a valid email address.";

	// Event page (ApBridgeActivity) and inquiry form (ApCSActivity_NT)
	public String joinText = "Join";
	public String cancelText = "Cancel";
	public String confirmText = "OK";
	public String rewardTitle = "Reward";
	/**
	 * Holds three %s placeholders, so the message reads right only after all three are filled, in
	 * order.
	 */
	public String rewardMessage = "%s x %s (%s)";
	public String backText = "Back";
	public String sendText = "Send";
	public String messageHint = "Your message";
	public String emailHint = "Your email address";

	// Offer wall (ApOfferWallActivity_NT)
	public String offerwallTitle = "Free rewards";
	public String listHeaderText = "Tap a campaign to join it. A long press copies it.";
	public String helpButton = "?";
	public String csButton = "Help desk";
	public String reloadButton = "Reload";
	public String closeButton = "Close";
	public String retryButton = "Retry";
	public String downloadGuideButton = "Download guide";
	public String listErrorTitle = "Offer wall";
	public String listErrorMessage = "The list could not be loaded.";
	public String requestErrorTitle = "Campaign";
	public String overseasTitle = "Overseas campaign";
	public String overseasMessage = "This campaign is meant for another country. Join it anyway?";
	public String participateErrorTitle = "Joining failed";
	/**
	 * Appended to a joined campaign's reward line after a single space (see OfferAdapter.getView).
	 */
	public String joinedMark = "(joined)";
	/**
	 * Ends with a space so that text appended directly after it stays separated.
	 */
	public String couponMessage = "Your coupon: ";
	public String helpMailSubject = "Offer wall help";
}
