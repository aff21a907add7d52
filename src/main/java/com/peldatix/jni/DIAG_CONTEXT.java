/*
 * Holds the settings for a diagnosis session as public fields with matching getters and setters;
 * JniDiag.Init and JNILoad.Init take it as a parameter.
 */
package com.peldatix.jni;

public class DIAG_CONTEXT
{
    public String LibDBCPath;//库路径
    public String RootPath;
    public String Language;
    public String ScreenType;
    public String UnitType;
    public String Brand;
    public String Version;
    public String ProductType;
    public String SN;
    public boolean IsDemo;
    public boolean IsLogging;

    /**
     * Strings start empty and both flags false, so a context that is never set up holds no nulls.
     */
    public DIAG_CONTEXT() {
        LibDBCPath = "";
        RootPath = "";
        Language = "";
        ScreenType = "";
        UnitType = "";
        Brand = "";
        Version = "";
        ProductType = "";
        SN = "";
        IsDemo = false;
        IsLogging = false;
    }
    public String getLibDBCPath() {
		return LibDBCPath;
	}
	/**
	 * Setters store the reference as given, so a null argument replaces the empty default.
	 */
	public void setLibDBCPath(String libDBCPath) {
		LibDBCPath = libDBCPath;
	}
	public String getRootPath() {
		return RootPath;
	}
	public void setRootPath(String rootPath) {
		RootPath = rootPath;
	}

    public String getLanguage() {
        return Language;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public String getScreenType() {
        return ScreenType;
    }

    public void setScreenType(String screenType) {
        ScreenType = screenType;
    }

    public String getUnitType() {
        return UnitType;
    }

    public void setUnitType(String unitType) {
        UnitType = unitType;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getProductType() {
        return ProductType;
    }

    public void setProductType(String productType) {
        ProductType = productType;
    }

    public String getSN() {
        return SN;
    }

    public void setSN(String sN) {
        SN = sN;
    }

    public Boolean getIsDemo() {
        return IsDemo;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException; the same holds for
     * setIsLogging.
     */
    public void setIsDemo(Boolean isDemo) {
        IsDemo = isDemo;
    }

    public Boolean getIsLogging() {
        return IsLogging;
    }

    public void setIsLogging(Boolean isLogging) {
        IsLogging = isLogging;
    }


}
