package com.quavavo.model;

/**
 * One stored injury report, as sent back after saving or when fetched by id.
 */
public class PlayerInjuryDetailModel extends ResponseModel<PlayerInjuryDetailModel.Data> {
	public class Data {
		private InjuryModel Injury;

		public InjuryModel getInjury() {
			return Injury;
		}

		public void setInjury(InjuryModel Injury) {
			this.Injury = Injury;
		}
	}
}
