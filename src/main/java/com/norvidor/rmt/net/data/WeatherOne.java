package com.norvidor.rmt.net.data;

/**
 * Current conditions of a city (data/sk).
 */
public class WeatherOne {

	private Weatherinfo	weatherinfo;

	public Weatherinfo getWeatherinfo() {
		return weatherinfo;
	}

	public void setWeatherinfo(Weatherinfo weatherinfo) {
		this.weatherinfo = weatherinfo;
	}

	public static class Weatherinfo {

		private String	city;

		private String	temp;

		/**
		 * Wind direction.
		 */
		private String	WD;

		/**
		 * Wind strength.
		 */
		private String	WS;

		/**
		 * Humidity.
		 */
		private String	SD;

		public String getCity() {
			return city;
		}

		public String getTemp() {
			return temp;
		}

		public String getWD() {
			return WD;
		}

		public String getWS() {
			return WS;
		}

		public String getSD() {
			return SD;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setTemp(String temp) {
			this.temp = temp;
		}

		public void setWD(String WD) {
			this.WD = WD;
		}

		public void setWS(String WS) {
			this.WS = WS;
		}

		public void setSD(String SD) {
			this.SD = SD;
		}
	}
}
