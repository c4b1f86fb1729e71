package com.dordato.grand_slam_collectibles.model;

/**
 * One image of the square banners; SquareBanner only keeps these in its list.
 */
public class SquareBannerImage {
}
