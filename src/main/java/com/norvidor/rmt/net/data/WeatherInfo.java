package com.norvidor.rmt.net.data;

/**
 * Weather of a city as the A1 screen shows it.
 */
public class WeatherInfo {

	private String	city;

	private String	weather;

	/**
	 * Temperature in degrees Celsius.
	 */
	private String	temp;

	/**
	 * Humidity.
	 */
	private String	hum;

	/**
	 * Wind direction and strength.
	 */
	private String	wind;

	public String getCity() {
		return city;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemp() {
		return temp;
	}

	public String getHum() {
		return hum;
	}

	public String getWind() {
		return wind;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public void setHum(String hum) {
		this.hum = hum;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}
}
