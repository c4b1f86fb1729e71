/*
 * Base for a computation over a Bitmap. perform hands the image given to the constructor to the
 * subclass's theCalculation; with the no-argument constructor that image is null.
 */
package com.dordato.grand_slam_collectibles.utils;

import android.graphics.Bitmap;

public abstract class Calculus<T> {

		protected Bitmap mImage;
		protected T mResult;
		
		protected Calculus(Bitmap image){
			this.mImage=image;
		}
		
		public Calculus(){
			
		}
		
		public T perform() throws Exception {
			return theCalculation(mImage);	
		}
		
		protected abstract T theCalculation(Bitmap image) throws Exception;
	}
