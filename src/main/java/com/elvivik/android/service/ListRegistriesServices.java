package com.elvivik.android.service;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.listsandregistries.LRCreateListResponseData;
import com.elvivik.android.data.listsandregistries.LRListDetailResponseData;
import com.elvivik.android.data.listsandregistries.LRListSummaryResponseData;
import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.data.listsandregistries.LRStatesResponseData;
import com.elvivik.android.data.listsandregistries.LRTargetListSummaryResponseData;
import com.elvivik.android.data.listsandregistries.ProfileResponseData;
import com.elvivik.android.data.profanity.ProfanityCheckResponse;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.listresponse.ListDetailHandler;
import com.elvivik.android.handler.listresponse.ListSummaryHandler;
import com.elvivik.android.handler.listresponse.ListSummaryParser;
import com.elvivik.android.handler.listresponse.OwnerProfileParser;
import com.elvivik.android.handler.listresponse.ServiceResponseHandler;
import com.elvivik.android.handler.listresponse.StatesResponseHandler;
import com.elvivik.android.handler.listresponse.UpdateResponseHandler;
import com.elvivik.android.handler.profanity.ProfanityCheckHandler;
import com.elvivik.android.loaders.listregistry.FindListsLoader;
import com.elvivik.android.util.LogUtils;
import com.lanvenix.http.NameValuePair;
import com.lanvenix.http.converter.IDataConverter;
import com.lanvenix.http.request.BaseHttpRequest;
import com.lanvenix.http.request.HttpGetRequest;
import com.lanvenix.http.request.HttpGetRequestBuilder;
import com.lanvenix.http.request.HttpPostRequest;
import com.lanvenix.http.request.HttpPostRequestBuilder;

import java.util.List;

/**
 * Requestable services that manipulate list and registry data.
 */
public class ListRegistriesServices extends TargetServices {

	/**
	 * Log tag for this class's debug output.
	 */
	private static final String TAG = ListRegistriesServices.class.getSimpleName();

	/** Time in milliseconds to wait between retries. */
	private static int RETRY_DELAY = 2000; // 2 * 1000
	
	/**
	 * 60,000 ms; used only to derive FIFTEEN_MIN.
	 */
	private static int ONE_MIN = 60 * 1000;
	
	/**
	 * 900,000 ms, the expiration set on cached list summary requests.
	 */
	private static int FIFTEEN_MIN = 15 * ONE_MIN;

	/**
	 * Don't allow this class to be instantiated.
	 */
	protected ListRegistriesServices() {
		// do nothing
	}
	
	/**
	 * Requests the list of states.
	 * 
	 * @param urlParameters
	 *            Query parameters appended to the url.
	 * @return The parsed states response.
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static LRStatesResponseData getLRStateList(List<NameValuePair> urlParameters) throws AppException {

		// The application instance serves as the context both for building the request and for
		// fetching it.
		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_states();
		// The query parameters go on after the configured path, so any path placeholders must
		// already be replaced before this call.
		url = TargetServices.buildApigeeParameterizedUrl(url, urlParameters);

		IDataConverter<StatesResponseHandler> xmlConverter = new XMLConverter<StatesResponseHandler>(
				new StatesResponseHandler());
		HttpGetRequestBuilder builder = HttpGetRequestBuilder.getRequestBuilder();
		// No expiration or cache flag is set, so the builder's defaults apply to the states
		// request.
		HttpGetRequest<StatesResponseHandler> request = builder
				.buildRequest(application, url, xmlConverter);

		StatesResponseHandler result = fetchLRResult(application, request);
		
		return result.getStatesResponseData();
	}
	
	/**
	 * Finds lists and registries matching the query parameters.
	 * 
	 * @param urlParameters
	 *            Query parameters appended to the url.
	 * @return The list summary of the matching lists.
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static LRTargetListSummaryResponseData getFindQueryListSummary(List<NameValuePair> urlParameters) throws AppException {

		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_findlists();
		url = TargetServices.buildApigeeParameterizedUrl(url, urlParameters);

		IDataConverter<ListSummaryHandler> xmlConverter = new XMLConverter<ListSummaryHandler>(
				new ListSummaryHandler());
		HttpGetRequestBuilder builder = HttpGetRequestBuilder.getRequestBuilder();
		HttpGetRequest<ListSummaryHandler> request = builder
				.buildRequest(application, url, xmlConverter);
		// Matching lists stay cached for fifteen minutes before the request goes back to the
		// server.
		request.setExpirationInterval(FIFTEEN_MIN);
		ListSummaryHandler result = fetchLRResult(application, request);

		return result.getListSummaryResponseData();
	}
	
	/**
	 * Requests the lists of an owner.
	 * 
	 * @param profileId
	 *            Profile id of the owner.
	 * @param usingCache
	 *            Whether the cache may be read.
	 * @return List of owner list summary info
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static LRTargetListSummaryResponseData getOwnerLists(String profileId, boolean usingCache) throws AppException {

		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_ownerlists();
		// Literal replacement of the lower-case "{profileid}" token, which must match the
		// configured url exactly. If the token is absent the url is unchanged. A null profileId
		// makes String.replace throw NullPointerException.
		url = url.replace("{profileid}", profileId);
		url = TargetServices.buildApigeeParameterizedUrl(url, EMPTY_PARAMS);

		IDataConverter<ListSummaryHandler> xmlConverter = new XMLConverter<ListSummaryHandler>(
				new ListSummaryHandler());
		HttpGetRequestBuilder builder = HttpGetRequestBuilder.getRequestBuilder();
		HttpGetRequest<ListSummaryHandler> request = builder
				.buildRequest(application, url, xmlConverter);
		request.setExpirationInterval(FIFTEEN_MIN);
		// When false, the cache is not read for this call, so an owner's lists can be refreshed
		// before the fifteen minutes run out.
		request.setReadingCache(usingCache);
		ListSummaryHandler result = fetchLRResult(application, request);

		return result.getListSummaryResponseData();
	}
	
	/**
	 * Requests the summary of the lists whose ids are posted as XML.
	 * 
	 * @param xmlListOfIds
	 *            XML post body holding the list ids.
	 * @param usingCache
	 *            Whether the cache may be read.
	 * @return List of owner list summary info
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static LRListSummaryResponseData getOwnerListsSummary(String xmlListOfIds, boolean usingCache) throws AppException {

		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_ownerlistssummary();
		url = TargetServices.buildApigeeParameterizedUrl(url, EMPTY_PARAMS);
		LogUtils.LOGD(TAG, "XML post body = " + xmlListOfIds);
		IDataConverter<ListSummaryParser> xmlConverter = new XMLConverter<ListSummaryParser>(
				new ListSummaryParser());
		HttpPostRequestBuilder builder = HttpPostRequestBuilder.getRequestBuilder();
		HttpPostRequest<ListSummaryParser> request = builder
				.buildRequest(application, url, xmlConverter);
		// The body is XML, so the content type is set here. The matching Accept header is added
		// later in fetchLRResult.
		request.addHeader("Content-Type", "application/xml");	
		request.setPostBody(xmlListOfIds);
		request.setExpirationInterval(FIFTEEN_MIN);
		request.setReadingCache(usingCache);
		ListSummaryParser result = fetchLRResult(application, request);

		return result.getListSummaryResponseData();
	}
	
	/**
	 * Requests the details of a list.
	 * 
	 * @param listId
	 *            Id of the list.
	 * @param urlParameters
	 *            Query parameters appended to the url.
	 * @return The list details.
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static LRListDetailResponseData getTargetListDetail(String listId, List<NameValuePair> urlParameters) throws AppException {

		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_targetlistdetail();
		// This token is spelled "{listId}", unlike "{profileid}" used for owner urls; each must
		// match its configured url.
		url = url.replace("{listId}", listId);
		url = TargetServices.buildApigeeParameterizedUrl(url, urlParameters);
		
		IDataConverter<ListDetailHandler> xmlConverter = new XMLConverter<ListDetailHandler>(
				new ListDetailHandler());
		HttpGetRequestBuilder builder = HttpGetRequestBuilder.getRequestBuilder();
		HttpGetRequest<ListDetailHandler> request = builder					
				.buildRequest(application, url, xmlConverter);
		
		// List details never use the cache, so each call goes to the server.
		request.setUsingCache(false);
		ListDetailHandler result = fetchLRResult(application, request);

		return result.getListDetailResponse();
	}
	
	/**
	 * Request the ListsRegistries profile for the requested profileID
	 * @param profileId - profileId for the user whose profile should be requested
	 * @return The owner profile.
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static ProfileResponseData getLRProfile(String profileId) throws AppException { 

		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_owner_profile();
		url = url.replace("{profileid}", profileId);
		url = TargetServices.buildApigeeParameterizedUrl(url, EMPTY_PARAMS);
		
		IDataConverter<OwnerProfileParser> xmlConverter = new XMLConverter<OwnerProfileParser>(
				new OwnerProfileParser());
		HttpGetRequestBuilder builder = HttpGetRequestBuilder.getRequestBuilder();
		HttpGetRequest<OwnerProfileParser> request = builder					
				.buildRequest(application, url, xmlConverter);
		// Profiles never use the cache, so each call goes to the server.
		request.setUsingCache(false);
		OwnerProfileParser result = fetchLRResult(application, request);

		return result.getOwnerProfileResponse();	
	}
	
	/**
	 * Creates or edits a list.
	 * 
	 * @param profileId - profile id of the list owner
	 * @param urlParameters
	 *            Query parameters appended to the url.
	 * @param xmlRequestData - XML post body of the request
	 * @return The list summary response.
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static LRCreateListResponseData createEditList(String profileId, List<NameValuePair> urlParameters, String xmlRequestData) throws AppException {

		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_createlist();
		url = url.replace("{profileid}", profileId);
		url = TargetServices.buildApigeeParameterizedUrl(url, urlParameters);
				
		IDataConverter<ListSummaryHandler> xmlConverter = new XMLConverter<ListSummaryHandler>(
				new ListSummaryHandler());
		HttpPostRequestBuilder builder = HttpPostRequestBuilder.getRequestBuilder();
		HttpPostRequest<ListSummaryHandler> request = builder					
				.buildRequest(application, url, xmlConverter);

		// Clear the local list cache
		FindListsLoader.clearOwnerCache(); 
		
		LogUtils.LOGD(TAG, "XML post body = " + xmlRequestData);
		request.addHeader("Content-Type", "application/xml");
		request.setPostBody(xmlRequestData);
		
		ListSummaryHandler result = fetchLRResult(application, request);

		return result.getListSummaryResponseData();
	}
	
	/**
	 * Deletes a list or registry.
	 * 
	 * @param listId
	 *            Id of the list.
	 * @param xmlRequestData
	 *            XML post body of the request.
	 * @return The service response.
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static LRServiceResponse deleteListOrRegistry(String listId, String xmlRequestData) throws AppException {

		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_deletelist();
		url = url.replace("{listId}", listId);
		url = TargetServices.buildApigeeParameterizedUrl(url, EMPTY_PARAMS);
		
		IDataConverter<ServiceResponseHandler> xmlConverter = new XMLConverter<ServiceResponseHandler>(
				new ServiceResponseHandler());
		HttpPostRequestBuilder builder = HttpPostRequestBuilder.getRequestBuilder();
		HttpPostRequest<ServiceResponseHandler> request = builder					
				.buildRequest(application, url, xmlConverter);

		// Clear the local list cache		
		FindListsLoader.clearOwnerCache(); 
		
		LogUtils.LOGD(TAG, "XML post body = " + xmlRequestData);
		request.addHeader("Content-Type", "application/xml");
		request.setPostBody(xmlRequestData);
		
		ServiceResponseHandler result = fetchLRResult(application, request);

		return result.getLRServiceResponse();
	}
	
	/**
	 * Adds or updates an item of a list or registry.
	 * 
	 * @param listId
	 *            Id of the list.
	 * @param xmlRequestData
	 *            XML post body of the request.
	 * @return The update response.
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static LRServiceResponse addOrUpdateItemListOrRegistry(String listId, String xmlRequestData) throws AppException {

		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_updatelist();
		url = url.replace("{listId}", listId);
		url = TargetServices.buildApigeeParameterizedUrl(url, EMPTY_PARAMS);
		
		IDataConverter<UpdateResponseHandler> xmlConverter = new XMLConverter<UpdateResponseHandler>(
				new UpdateResponseHandler());
		HttpPostRequestBuilder builder = HttpPostRequestBuilder.getRequestBuilder();
		HttpPostRequest<UpdateResponseHandler> request = builder					
				.buildRequest(application, url, xmlConverter);

		// Clear the local list cache		
		FindListsLoader.clearOwnerCache(); 
		
		LogUtils.LOGD(TAG, "XML post body = " + xmlRequestData);
		request.addHeader("Content-Type", "application/xml");
		request.setPostBody(xmlRequestData);
		
		UpdateResponseHandler result = fetchLRResult(application, request);

		return result.getUpdateResponse();
	}

	/**
	 * Posts text to the profanity check service.
	 * 
	 * @param xmlTextString
	 *            XML post body holding the text to check.
	 * @return Service Response contains a
	 *         success or failure result.
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static ProfanityCheckResponse profanityCheck(String xmlTextString) throws AppException {
		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_profanityCheck();
		url = TargetServices.buildApigeeParameterizedUrl(url, EMPTY_PARAMS);
		// Only the profanity check adds a tracking guid, and it is appended after the Apigee
		// parameters.
		TargetUrl tUrl = new TargetUrl(url);
		tUrl.appendTrackingGuid();
		url = tUrl.getUrl();
		IDataConverter<ProfanityCheckHandler> converter = new XMLConverter<ProfanityCheckHandler>(
				new ProfanityCheckHandler());

		HttpPostRequestBuilder builder = HttpPostRequestBuilder.getRequestBuilder();
		HttpPostRequest<ProfanityCheckHandler> request = builder.buildRequest(
				application, url, converter);

		LogUtils.LOGD(TAG, "XML post body = " + xmlTextString);
		request.addHeader("Content-Type", "application/xml");	
		request.setPostBody(xmlTextString);
		
		ProfanityCheckHandler result = fetchLRResult(application, request);
		return result.getProfanityCheckResponse();
	}

	/** 
	 * Validates state and zip code.
	 * 
	 * @param urlParameters
	 *            A list of url params to use.
	 * @return Service Response contains a success or failure result.
	 * @throws AppException
	 *             Thrown on request error.
	 */
	public static ProfanityCheckResponse performStateZipValidation(List<NameValuePair> urlParameters)
			throws AppException {

		TargetApplication application = TargetApplication.getInstance();
		String url = TargetServices.getConfiguration().getListsRegistries().getLr_state_zip_validation();
		url = TargetServices.buildApigeeParameterizedUrl(url, urlParameters);

		// State and zip validation replies are parsed with the profanity check handler and
		// returned as a ProfanityCheckResponse.
		IDataConverter<ProfanityCheckHandler> xmlConverter = new XMLConverter<ProfanityCheckHandler>(
				new ProfanityCheckHandler());
		HttpGetRequestBuilder builder = HttpGetRequestBuilder.getRequestBuilder();
		HttpGetRequest<ProfanityCheckHandler> request = builder
				.buildRequest(application, url, xmlConverter);

		ProfanityCheckHandler result = fetchLRResult(application, request);
		return result.getProfanityCheckResponse();

	}

	/**
	 * Builds the barcode image url of a list, scaled by the display density.
	 * 
	 * @param windowManager
	 *            Used to read the display metrics.
	 * @param listId
	 *            Id of the list.
	 * @return The barcode image url.
	 */
	public static String getBarcodeUrl(WindowManager windowManager, String listId){
		
	String barcodeUrl = TargetServices.getConfiguration().getListsRegistries().getLr_barcodeimage();
	
	DisplayMetrics metrics = new DisplayMetrics();
	windowManager.getDefaultDisplay().getMetrics(metrics);
	float density = metrics.density;
	
	// Computed in float and then widened to double. For example, density 2.0 gives about 0.12, but
	// the string written into the url carries float rounding digits rather than "0.12".
	double xsize =0.06f*density;
	barcodeUrl = barcodeUrl.replace("{listId}", listId);
	barcodeUrl = barcodeUrl.replace("{xsize}", Double.toString(xsize));
	barcodeUrl = barcodeUrl.replace("{twskey}", "YOUR_TWS_KEY");
		
	return barcodeUrl;
	}
	
	/**
	 * Perform an http request. On error, the request is retried once after a
	 * short delay if it recorded an error.
	 * 
	 * @param context
	 *            Application wide context. Used to determine configuration
	 *            settings.
	 * @param aRequest
	 *            The request to perform.
	 * 
	 * @throws AppException
	 *             Thrown on error performing the request.
	 * @return The result of the request, or of its retry.
	 */
	public static <T> T fetchLRResult(Context context, BaseHttpRequest <T> aRequest)
			throws AppException {
		T result;
		try{			
			// Set on the original request before the first attempt, so the clone made for a retry
			// carries it too.
			aRequest.addHeader("Accept", "application/xml");
			result = fetchResultAndVerify(context, aRequest);
		}catch (AppException e) {
			// A retry happens only when the request recorded an error. Any other AppException is
			// rethrown at once.
			if (aRequest.getError() != null) {
				// Give the server some time to recover.
				try {
					// Blocks the calling thread for RETRY_DELAY (2,000 ms) before the single
					// retry. If interrupted, the retry runs straight away.
					Thread.sleep(RETRY_DELAY);
				} catch (InterruptedException ee) {
					// swallow
				}

				// Redo the result with a new request, including any new headers
				BaseHttpRequest <T> cRequest = aRequest.cloneInstance(context);
				// At most two attempts in total. A failure here propagates to the caller without a
				// further retry.
				result = fetchResultAndVerify(context, cRequest);
			} else {
				throw e;
			}
		}
		return result;
	}


}
