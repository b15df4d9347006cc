/* Stand-in for AMap's route search service (its servers can't be had). */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
