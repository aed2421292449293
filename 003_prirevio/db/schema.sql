-- Prirevio's tables (PostgreSQL). Unquoted names fold to lower case, as in the DAOs' SQL.
-- Every *Code key is generated (SERIAL); the DAOs read it back as the insert's generated key.
CREATE TABLE Researcher (ResearcherCode SERIAL PRIMARY KEY,
  ResearcherName VARCHAR(255), Email VARCHAR(255), Institution VARCHAR(255));
CREATE TABLE ExperimentType (ExperimentTypeCode SERIAL PRIMARY KEY,
  ExperimentTypeName VARCHAR(255), Description TEXT);
CREATE TABLE Drug (DrugCode SERIAL PRIMARY KEY,
  DrugName VARCHAR(255), Acronym VARCHAR(50), Description TEXT);
CREATE TABLE AnimalSpecies (AnimalSpeciesCode SERIAL PRIMARY KEY,
  AnimalSpeciesName VARCHAR(255), Description TEXT);
CREATE TABLE Experiment (ExperimentCode SERIAL PRIMARY KEY,
  ResearcherCode INTEGER NOT NULL REFERENCES Researcher(ResearcherCode),
  ExperimentTypeCode INTEGER NOT NULL REFERENCES ExperimentType(ExperimentTypeCode),
  DrugCode INTEGER NOT NULL REFERENCES Drug(DrugCode),
  AnimalSpeciesCode INTEGER NOT NULL REFERENCES AnimalSpecies(AnimalSpeciesCode),
  ExperimentName VARCHAR(255), ExperimentDate DATE, Period VARCHAR(50),
  Step INTEGER, Calibration DOUBLE PRECISION, CalibrationUnit VARCHAR(20),
  Segmentation VARCHAR(100), Tracking VARCHAR(100), RealTime BOOLEAN,
  ExperimentTime INTEGER, ObjectNumber INTEGER, Description TEXT, VideoPath VARCHAR(1024));
CREATE TABLE ExperimentalGroup (ExperimentalGroupCode SERIAL PRIMARY KEY,
  ExperimentCode INTEGER NOT NULL REFERENCES Experiment(ExperimentCode),
  ExperimentalGroupName VARCHAR(255), ExperimentalGroupDate DATE, Dose VARCHAR(100),
  AnimalsAmount INTEGER);
CREATE TABLE Animal (AnimalCode SERIAL PRIMARY KEY,
  ExperimentalGroupCode INTEGER NOT NULL REFERENCES ExperimentalGroup(ExperimentalGroupCode),
  AnimalName VARCHAR(255), VideoPath VARCHAR(1024), Tracking BOOLEAN);
CREATE TABLE RegionOfInterest (RegionOfInterestCode SERIAL PRIMARY KEY,
  ExperimentCode INTEGER NOT NULL REFERENCES Experiment(ExperimentCode),
  RegionOfInterestName VARCHAR(255), X TEXT, Y TEXT, AmountPoints INTEGER,
  RegionOfInterestShape INTEGER, RegionOfInterestType INTEGER);
CREATE TABLE Feature (FeatureCode SERIAL PRIMARY KEY,
  RegionOfInterestCode INTEGER NOT NULL REFERENCES RegionOfInterest(RegionOfInterestCode),
  AnimalCode INTEGER NOT NULL REFERENCES Animal(AnimalCode),
  FeatureName VARCHAR(255), FeatureUnit VARCHAR(50), FeatureValue DOUBLE PRECISION);
