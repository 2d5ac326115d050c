/*
 * Carries an analytics record with a generic type, venue and store ID besides the base fields; the
 * nested builder collects values through chained setters, and build() copies them into the final
 * fields.
 */
package com.torreria.analytics;

public class GeneralAnalyticsData extends BaseAnalyticsData {
  public final String genericType;
  public final String venue;
  public final String storeId;

  GeneralAnalyticsData(Builder builder) {
    super(builder);
    this.genericType = builder.genericType;
    this.venue = builder.venue;
    this.storeId = builder.storeId;
  }

    public static class Builder extends BaseAnalyticsData.Builder<Builder> {

    /**
     * Any value left unset stays null in the built object.
     */
    String genericType = null;
        String venue = null;
        String storeId = null;

    public GeneralAnalyticsData.Builder genericType(String genericType) {
      this.genericType = genericType;
      return this;
    }

    public GeneralAnalyticsData.Builder venue(String venue) {
      this.venue = venue;
      return this;
    }

        public Builder storeId(String storeId) {
            this.storeId = storeId;
            return this;
        }

        public GeneralAnalyticsData build() {
      return new GeneralAnalyticsData(this);
    }

    /**
     * Gives the generic base builder a reference typed as this subclass.
     */
    @Override public Builder getThis() {
      return this;
    }
  }
}
