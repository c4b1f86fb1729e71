package com.dordato.grand_slam_collectibles.model;

/**
 * A product of a Category's list; Category only keeps these in its list.
 */
public class ProductS {
}
