package com.elvivik.android.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;


import com.elvivik.android.data.products.CustomerReviewData;
import com.elvivik.android.data.products.CustomerReviewSummaryData;
import com.elvivik.android.data.products.IBarcodeScanData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.products.ProductItemData;
import com.elvivik.android.data.products.ProductListPageData;
import com.elvivik.android.data.search.ISearchSuggestion;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.service.ProductServices;
import com.elvivik.android.service.TargetUrlFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Product jobs through the product services as their loaders call them, against the stand-in
 * server: keyword search, filters, empty search, product page data, reviews, barcode look-up,
 * type-ahead, and the request urls.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductServicesTest {

    private StubServer mServer;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mServer = StubServer.start(StubServer.DEFAULT_PORT);
        mContext = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private static List<String> titles(ServiceResponse<ProductListPageData> response) {
        List<String> titles = new ArrayList<String>();
        for (ProductItemData item : response.getValidData().getBrowseItemList()) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    @Test
    public void searchByKeywordListsTheMatchingProductsInSortOrder() throws Exception {
        ServiceResponse<ProductListPageData> response = ProductServices.searchItems(mContext, "tv", "1", "PriceLow",
                null, null, null, null, null, 20);

        assertTrue(response.hasValidData());
        assertEquals(3, response.getValidData().getTotalItemCount());
        List<String> expected = new ArrayList<String>();
        expected.add("32\" 720p LED TV");
        expected.add("40\" 1080p LED TV");
        expected.add("55\" 4K Ultra HD Smart TV");
        assertEquals(expected, titles(response));
        assertEquals("$129.99", response.getValidData().getMinimumPrice().getFormattedPrice());
    }

    @Test
    public void facetAndPriceFiltersNarrowTheResults() throws Exception {
        ServiceResponse<ProductListPageData> response = ProductServices.searchItems(mContext, "tv", "1", "PriceHigh",
                null, "30000", "brand-westlineZ", null, null, 20);

        List<String> expected = new ArrayList<String>();
        expected.add("40\" 1080p LED TV");
        assertEquals(expected, titles(response));
        // The brand facets describe the unfiltered matches.
        assertEquals(2, response.getValidData().getFacets().get("Brand").size());
    }

    @Test
    public void invalidPriceRangeIsReportedAsNoResults() throws Exception {
        ServiceResponse<ProductListPageData> response = ProductServices.searchItems(mContext, "tv", "1", "relevance",
                "50000", "100", null, null, null, 20);

        assertFalse(response.hasValidData());
        assertEquals("_ERR_INVALID_PRICEFILTER_VALUE", response.getErrorCode());
    }

    @Test
    public void searchWithoutMatchesHasNoValidData() throws Exception {
        ServiceResponse<ProductListPageData> response = ProductServices.searchItems(mContext, "xylophone", "1",
                "relevance", null, null, null, null, null, 20);

        assertFalse(response.hasValidData());
        assertFalse(response.hasErrors());
    }

    @Test
    public void productPageDataByTcinAndByUpc() throws Exception {
        ServiceResponse<List<ProductDetailData>> byTcin = ProductServices.getProductDetail(mContext, "13000211",
                ProductIdType.TCIN);
        ServiceResponse<List<ProductDetailData>> byUpc = ProductServices.getProductDetail(mContext, "491002033392",
                ProductIdType.UPC);

        ProductDetailData product = byTcin.getValidData().get(0);
        assertEquals("Wireless Over-Ear Headphones", product.getTitle());
        assertEquals("$79.99", product.getFormattedPrice());
        assertEquals("7999", product.getPrice());
        assertEquals("13000211", byUpc.getValidData().get(0).getTcin());
        assertFalse(ProductServices.getProductDetail(mContext, "999", ProductIdType.TCIN).hasValidData());
    }

    @Test
    public void reviewsAreReadAndAnAbuseReportHidesTheReview() throws Exception {
        ServiceResponse<CustomerReviewSummaryData> reviews = ProductServices.getCustomerReviews(mContext, "tcin", "1",
                "mosthelpful", "13000100");
        assertEquals(3, reviews.getValidData().getTotalReviews());
        CustomerReviewData first = reviews.getValidData().getCustomerReviews().get(0);

        Bundle report = new Bundle();
        report.putString("{reviewkey}", first.getReviewKey());
        report.putString("{reportreason}", "spam");
        ServiceResponse<CustomerReviewSummaryData> reported = ProductServices.reportAbuseOfReview(mContext, report);

        assertTrue(reported.hasValidData());
        assertEquals(first.getReviewKey(), mServer.products().reportedReviews().get(0));
        assertEquals(2, ProductServices.getCustomerReviews(mContext, "tcin", "1", "mosthelpful", "13000100")
                .getValidData().getTotalReviews());
    }

    @Test
    public void scannedUpcFindsItsProduct() throws Exception {
        ServiceResponse<IBarcodeScanData> response = ProductServices.getScanData(mContext, "491002003005", "1375");

        assertTrue(response.hasValidData());
        assertEquals("13000100", response.getValidData().getBarcodeScanItems().get(0).getTcin());
        assertTrue(mServer.requests().get(mServer.requests().size() - 1).contains("storeId=1375"));
    }

    @Test
    public void typeAheadSuggestsMatchingTitles() throws Exception {
        ServiceResponse<List<ISearchSuggestion>> response = ProductServices.getTypeAheadSuggestions(mContext, "brick");

        assertTrue(response.hasValidData());
        assertEquals("Brickworks City Fire Station Building Set", response.getValidData().get(0).getQuery());
    }

    @Test
    public void requestUrlsCarryTheirParameters() {
        String search = TargetUrlFactory.getItemSearchUrl("red shoes", "2", "PriceLow", "100", "900", "brand-aZ", "101", 24);
        String browse = TargetUrlFactory.getBrowseItemsUrl("101", null, "1", "bestselling", null, null, null, 20);
        String detail = TargetUrlFactory.getProductDetailUrl("13000100", ProductIdType.DPCI);

        assertEquals("http://127.0.0.1:8765/v2/products/search?searchTerm=red+shoes&pageNumber=2&pageSize=24"
                + "&sort=PriceLow&MinimumPrice=100&MaximumPrice=900&FacetValue=brand-aZ&BrowseNodeId=101", search);
        assertEquals("http://127.0.0.1:8765/v2/products/browse?category=101&pageNumber=1&pageSize=20&sort=bestselling",
                browse);
        assertEquals("http://127.0.0.1:8765/v2/products/13000100?idType=dpci", detail);
    }
}
