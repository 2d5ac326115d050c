/*
 * Wraps an HTML fragment in a complete page, choosing the wrapper by the running Android version.
 * Each public method checks its input with StringUtils.isEmpty and passes it through
 * StringUtils.extractContentFromHtml. It then places the result between a header and footer taken
 * from one of the nested constant groups. The Honeycomb-and-later pair adds extra outer divs,
 * while the pre-Honeycomb pair uses a shallower nesting. The methods keep no state, so they can be
 * called in any order.
 */
package com.elvivik.android.service;

import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.VersionUtils;

/* Exposes static methods to help in static content related operations */
public class StaticContentHelper {
    
    /**
     * Returns nutrition fact html, or null if there is no content
     */
    public static String getNutritionFactHtml(String result) {
        
        String nutritionFactHtml = null;
        
        // Empty input skips all building: no StringBuilder is allocated and the null set above is
        // returned unchanged.
        if (!StringUtils.isEmpty(result)) {
            
            StringBuilder builder = new StringBuilder();
            
            // VersionUtils.hasHoneycomb() is asked again before the footer, and both answers must
            // match. HEADER opens five div elements and FOOTER closes five, while
            // GINGERBREAD_HEADER opens three and GINGERBREAD_FOOTER closes three. Pairing a header
            // from one set with the footer of the other would leave the markup unbalanced.
            if (VersionUtils.hasHoneycomb()) {
                builder.append(NutritionFacts.HEADER);
            } else {
                builder.append(NutritionFacts.GINGERBREAD_HEADER);
            }

            // The raw input is never placed in the page. Only what
            // StringUtils.extractContentFromHtml returns for it lands between the header and
            // footer.
            builder.append(StringUtils.extractContentFromHtml(result));
            
            if (VersionUtils.hasHoneycomb()) {
                builder.append(NutritionFacts.FOOTER);
            } else {
                builder.append(NutritionFacts.GINGERBREAD_FOOTER);
            }

            nutritionFactHtml = builder.toString();
        }
        
        return nutritionFactHtml;
    }
    
  /**
   * Returns drug fact html, or null if there is no content
   */
    public static String getDrugFactHtml(String result) {
        
        // Builds the same page as getNutritionFactHtml, using the NutritionFacts header, footer
        // and nt_files stylesheets. As a result, drug and nutrition content come out wrapped
        // identically.
        String nutritionFactHtml = null;
        
        if (!StringUtils.isEmpty(result)) {
            
            StringBuilder builder = new StringBuilder();
            
            if (VersionUtils.hasHoneycomb()) {
                builder.append(NutritionFacts.HEADER);
            } else {
                builder.append(NutritionFacts.GINGERBREAD_HEADER);
            }

            builder.append(StringUtils.extractContentFromHtml(result));
            
            if (VersionUtils.hasHoneycomb()) {
                builder.append(NutritionFacts.FOOTER);
            } else {
                builder.append(NutritionFacts.GINGERBREAD_FOOTER);
            }

            nutritionFactHtml = builder.toString();
        }
        
        return nutritionFactHtml;
    }
    
    /**
     * Returns energy guide html, or null if there is no content
     */
       public static String getEnergyGuideHtml(String result) {
           
           String energyGuideHtml = null;
           
           if (!StringUtils.isEmpty(result)) {
               
               StringBuilder builder = new StringBuilder();
               
               // Example on a pre-Honeycomb device: GINGERBREAD_HEADER opens the popover-contain
               // and popover-content divs, the extracted content follows, and GINGERBREAD_FOOTER
               // closes those two. On later versions HEADER and FOOTER also add the popover and
               // popover-scroll divs, four in all.
               if (VersionUtils.hasHoneycomb()) {
                   builder.append(EnergyGuide.HEADER);
               } else {
                   builder.append(EnergyGuide.GINGERBREAD_HEADER);
               }

               builder.append(StringUtils.extractContentFromHtml(result));
               
               if (VersionUtils.hasHoneycomb()) {
                   builder.append(EnergyGuide.FOOTER);
               } else {
                   builder.append(EnergyGuide.GINGERBREAD_FOOTER);
               }

               energyGuideHtml = builder.toString();
           }
           
           return energyGuideHtml;
       }

    /**
     * The stylesheet links are relative paths under energy_files/, so they resolve against
     * whatever base URL the page is loaded with. Unlike NutritionFacts, this group has no title
     * element and no multiparagraph div.
     */
    public interface EnergyGuide {
        
        /**
         * Header html (Honeycomb and later)
         */
        public static final String HEADER = "<html><head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"energy_files/pdpstyles.css\">" 
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"energy_files/global-style.css\">"
                + "</head>"
                + "<body><div id=\"popover\" style=\"left:0%\">" 
                + "<div class=\"popover-contain\">" 
                + "<div class=\"popover-scroll\" style=\"height: 100%;\">" 
                + "<div class=\"popover-content\" style=\"padding: 1.5em 1em; background-color: rgb(255, 255, 255);\">";

        /**
         * Footer html (Honeycomb and later)
         */
        public static final String FOOTER = "</div>" + "</div>" + "</div>" + "</div>" + "</body></html>";
        
        /**
         * Header html (pre honeycomb devices)
         */
        public static final String GINGERBREAD_HEADER = "<html><head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"energy_files/pdpstyles.css\">" 
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"energy_files/global-style.css\">"
                + "</head>"
                + "<body>" 
                + "<div class=\"popover-contain\">" 
                + "<div class=\"popover-content\" style=\"padding: 1.5em 1em; background-color: rgb(255, 255, 255);\">";

        /**
         * Footer html (pre honeycomb devices)
         */
        public static final String GINGERBREAD_FOOTER = "</div>" + "</div>" + "</body></html>";

    }

    /**
     * The relative nt_files/ stylesheet paths resolve against the page's base URL. The extra
     * multiparagraph div is why each footer here closes one more div than its EnergyGuide
     * counterpart.
     */
    public interface NutritionFacts {
        
        /**
         * Header html (Honeycomb and later)
         */
        public static final String HEADER = "<html><head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"nt_files/pdpstyles.css\">" 
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"nt_files/global-style.css\">"
                + "<title></title>"
                + "</head>"
                + "<body><div id=\"popover\" style=\"left:0%\">" 
                + "<div class=\"popover-contain\">" 
                + "<div class=\"popover-scroll\" style=\"height: 100%;\">" 
                + "<div class=\"popover-content\" style=\"padding: 1.5em 1em; background-color: rgb(255, 255, 255);\">"
                + "<div class=\"multiparagraph details-hidden\">";

        /**
         * Footer html (Honeycomb and later)
         */
        public static final String FOOTER = "</div>" + "</div>" + "</div>" + "</div>" + "</div>" + "</body></html>";
        
        /**
         * Header html (pre honeycomb devices)
         */
        public static final String GINGERBREAD_HEADER = "<html><head>"
                + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\">"
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"nt_files/pdpstyles.css\">" 
                + "<link rel=\"stylesheet\" type=\"text/css\" href=\"nt_files/global-style.css\">"
                + "<title></title>"
                + "</head>"
                + "<body>" 
                + "<div class=\"popover-contain\">" 
                + "<div class=\"popover-content\" style=\"padding: 1.5em 1em; background-color: rgb(255, 255, 255);\">"
                + "<div class=\"multiparagraph details-hidden\">";

        /**
         * Footer html (pre honeycomb devices)
         */
        public static final String GINGERBREAD_FOOTER = "</div>" + "</div>" + "</div>" + "</body></html>";

    }

    /**
     * Carries only the html and body tags, with no stylesheet, charset meta or div nesting.
     */
    public interface TermsAndConditions {
        
        /**
         * header html
         */
        public static final String HEADER = "<html><body>";

        /**
         * footer html
         */
        public static final String FOOTER = "</body></html>";

    }
       
}
