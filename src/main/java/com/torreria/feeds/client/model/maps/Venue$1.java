/*
 * An empty package-private class with no fields, methods or constructors.
 */
package com.torreria.feeds.client.model.maps;

class Venue$1 {

}
