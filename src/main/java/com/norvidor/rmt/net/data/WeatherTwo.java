package com.norvidor.rmt.net.data;

/**
 * Forecast of a city (data/cityinfo).
 */
public class WeatherTwo {

	private Weatherinfo	weatherinfo;

	public Weatherinfo getWeatherinfo() {
		return weatherinfo;
	}

	public void setWeatherinfo(Weatherinfo weatherinfo) {
		this.weatherinfo = weatherinfo;
	}

	public static class Weatherinfo {

		private String	city;

		private String	weather;

		/**
		 * Highest temperature.
		 */
		private String	temp1;

		/**
		 * Lowest temperature.
		 */
		private String	temp2;

		public String getCity() {
			return city;
		}

		public String getWeather() {
			return weather;
		}

		public String getTemp1() {
			return temp1;
		}

		public String getTemp2() {
			return temp2;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setWeather(String weather) {
			this.weather = weather;
		}

		public void setTemp1(String temp1) {
			this.temp1 = temp1;
		}

		public void setTemp2(String temp2) {
			this.temp2 = temp2;
		}
	}
}
