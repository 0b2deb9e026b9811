/*
 * Holds one garage vehicle's names, ids and image URL. equals and hashCode compare only the
 * default flag, engine, make, model, submodel and year, all ignoring case, with the submodel's
 * apostrophes collapsed to one, so beans differing only in those ways match in sets and maps.
 */
package com.bravatec.garage.vehicle;

import java.io.Serializable;

/**
 * This is the Bean containing all the major details about user's garage.
 */

public final class GarageResponseBean implements Serializable 
{
	private String defaultVehicle;
	/**
	 * The four name fields and yearName start as empty strings, while defaultVehicle, vehicleId,
	 * vinNumber and vehicleImage start null.
	 */
	private String engineName = "";
	private String makeName = "";;
	private String modelName = "";
	private String submodelName = "";;
	private String vehicleId;
	private String vinNumber;
	private String yearName = "";;
	private String vehicleImage;	// stores the Image Url

	/**
	 * Removes every apostrophe and puts one back at the index of the first; "O'Brien's" has it at
	 * index 1, becomes "OBriens", then "O'Briens". Calling it with null throws, which is why
	 * hashCode checks for null first.
	 */
	private static String normalizeApostrophe(String determinant)
	{
		if(determinant.contains("'")){
			int beforeString = determinant.indexOf("'");

			String removedApostrophe = determinant.replace("'", "");

			String beforeString_2 = removedApostrophe.substring(0, beforeString);
			String AfterString_2 = removedApostrophe.substring(beforeString);

			determinant = beforeString_2 + "'" +  AfterString_2;
		}
		return determinant;
	}

	public String getDefaultVehicle() {
		return defaultVehicle;
	}

	public void setDefaultVehicle(String defaultVehicle) {
		this.defaultVehicle = defaultVehicle;
	}

	public String getYearName() {
		return yearName;
	}

	public void setYearName(String yearName) {
		this.yearName = yearName;
	}

	public String getMakeName() {
		return makeName;
	}

	public void setMakeName(String makeName) {
		this.makeName = makeName;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getSubmodelName() {
		return submodelName;
	}

	public void setSubmodelName(String submodelName) {
		this.submodelName = submodelName;
	}

	@Override
	public boolean equals(Object obj) 
	{
		GarageResponseBean myData = (GarageResponseBean)obj;
		// Both beans have submodelName overwritten with its normalized form, so comparing them
		// changes the objects themselves.
		submodelName = normalizeApostrophe(submodelName);
		myData.submodelName = normalizeApostrophe(myData.submodelName);
		return defaultVehicle.equalsIgnoreCase(myData.defaultVehicle) && 
				engineName.equalsIgnoreCase(myData.engineName) &&
				makeName.equalsIgnoreCase(myData.makeName) &&
				modelName.equalsIgnoreCase(myData.modelName) &&
				submodelName.equalsIgnoreCase(myData.submodelName) &&
				yearName.equalsIgnoreCase(myData.yearName);
	}

	@Override
	public int hashCode()
	{
		// Uses the same fields as equals, ignoring case, with submodelName normalized.
		int result = caseInsensitiveHash(defaultVehicle);
		result = 31 * result + caseInsensitiveHash(engineName);
		result = 31 * result + caseInsensitiveHash(makeName);
		result = 31 * result + caseInsensitiveHash(modelName);
		// Normalized the same way as in equals so that beans which compare equal also hash alike.
		result = 31 * result + caseInsensitiveHash(submodelName == null ? null : normalizeApostrophe(submodelName));
		result = 31 * result + caseInsensitiveHash(yearName);
		return result;
	}

	private static int caseInsensitiveHash(String value)
	{
		if (value == null) {
			return 0;
		}
		int h = 0;
		for (int i = 0; i < value.length(); i++) {
			// Upper-casing then lower-casing each char follows how equalsIgnoreCase matches
			// characters, so "Ford" and "FORD" get the same hash.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(i)));
		}
		return h;
	}

	public String getEngineName()
	{
		return engineName;
	}

	public void setEngineName(String engineName) 
	{
		this.engineName = engineName;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getVinNumber() {
		return vinNumber;
	}

	public void setVinNumber(String vinNumber) {
		this.vinNumber = vinNumber;
	}

	public String getVehicleImage() {
		return vehicleImage;
	}

	public void setVehicleImage(String vehicleImage) {
		this.vehicleImage = vehicleImage;
	}

	@Override
	public String toString() 
	{
		// Lists all nine fields, including the id, VIN and image that equals ignores.
		return "GarageResponseBean [default_vehicle=" + defaultVehicle + ", engine_name=" + engineName 
				+ ", mVehicleDefaultImage=" + vehicleImage + ", make_name=" + makeName + ", model_name=" 
				+ modelName + ", submodel_name=" + submodelName + ", vehicle_id=" + vehicleId 
				+ ", vin_number=" + vinNumber + ", year_name=" + yearName + "]";
	}
}
